/*
 * Base recycler adapter holding a list of models. Subclasses create typed view holders, and each
 * holder shows one model through bindData.
 */
package jp.talveren.uilib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<ListModel, ViewHolder extends BaseRecyclerAdapter.BaseViewHolder<ListModel>> extends RecyclerView.Adapter<ViewHolder> {
	/**
	 * Filling this list and sending change notifications is left to subclasses.
	 */
	protected final List<ListModel> items = new ArrayList<>();

	protected BaseRecyclerAdapter() {}

	@Override
	public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

	public static abstract class BaseViewHolder<ListModel> extends RecyclerView.ViewHolder {
		public BaseViewHolder(View itemView) {
			super(itemView);
		}

		public abstract void bindData(ListModel data);
	}
}
