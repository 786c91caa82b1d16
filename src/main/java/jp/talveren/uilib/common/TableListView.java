/*
 * Builds a vertical table: a header row of weighted column cells read from XML attributes, above a
 * ListView that shows an ArrayAdapter's rows. The constructor has HeaderBuilder create the cells
 * and record each header text's column index. setInvertibleComparator later finds a column by a
 * string resource's text and attaches a SortClickListener to that cell. Each click flips the
 * comparator's reversed flag, sorts the adapter in place, and moves the selected state and arrow
 * to the clicked cell. setAdapter must be called before setInvertibleComparator, and clickHeader
 * only sorts once a comparator is attached to that column.
 */
package jp.talveren.uilib.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.talveren.uilib.utils.InvertibleComparator;

import net.talveren.uilib.R;

import unnamed.TypefaceCache;

/**
 * 表組み用のListView.
 * 
 * ヘッダー部分は数や比率を調整して自由に追加できる.
 * 
 */
public class TableListView extends LinearLayout {

	// ヘッダ名と列番号の対応
	private Map<String, Integer> headerIndexes = new ConcurrentHashMap<String, Integer>();
	// リスト
	private final ListView listView;
	// ヘッダの行
	private final ViewGroup headerRow;
	// アダプタ
	private ArrayAdapter adapter;
	// ソート用
	private InvertibleComparator comparator;

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 *            コンテキスト.
	 * @param attrs
	 *            初期化時のXMLアトリビュート. (res/values/attrs.xml の TableListView を参照のこと)
	 */
	public TableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical orientation stacks the children in the order they are added below, so the
		// header row sits above the list.
		setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(context);
		HeaderBuilder headerBuilder = new HeaderBuilder();
		// The header row is built from the XML attributes headerNameArray and headerWeightArray;
		// with the one-argument constructor attrs is null and the row has no columns.
		headerRow = headerBuilder.createHeaderRow(context, attrs);
		// Keys are the header texts exactly as written in headerNameArray and values are their
		// column positions; the initial empty map is replaced here.
		headerIndexes = headerBuilder.indexByName;
		addView(headerRow);
		addView(listView);
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 *            コンテキスト.
	 */
	public TableListView(Context context) {
		this(context, null);
	}

	/**
	 * ヘッダーの文字列を設定する.
	 * 
	 * @param headerNameArray
	 *            表示する文字列配列.
	 */
	public final void setHeaderNames(String[] headerNameArray) {
		// Names are matched to cells by position, so entry i goes to the i-th header cell and the
		// array needs at least as many entries as there are columns.
		int len = headerRow.getChildCount();
		for (int i = 0; i < len; i++) {
			View childView = headerRow.getChildAt(i);
			if (childView instanceof HeaderView) {
				HeaderView headerView = (HeaderView) childView;
				headerView.titleView.setText(headerNameArray[i]);
			}
		}
	}

	/**
	 * リストに表示するためのArrayAdapterを設定する.
	 * 
	 * @param <T>
	 *            表示するオブジェクトの型.
	 * @param adapter
	 *            ArrayAdapter<T> インスタンス.
	 */
	public final <T> void setAdapter(ArrayAdapter<T> adapter) {
		// The same adapter is handed to each SortClickListener, which sorts it in place, and the
		// ListView shows the re-sorted rows through it.
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	/**
	 * ヘッダーに割り当てるComparatorを登録する.
	 * 
	 * @param <T>
	 *            　型
	 * @param headerName
	 *            ヘッダーに設定した名前 (res/values/strings.xmlによるID).
	 * @param comparator
	 *            設定するComparator.
	 */
	public final <T> void setInvertibleComparator(int headerName, InvertibleComparator<T> comparator) {
		// Without an adapter nothing is registered, so setAdapter must come first; registering
		// again for the same column replaces that cell's listener.
		if (this.adapter != null) {
			OnClickListener clickListener = new SortClickListener<T>(this, adapter, comparator);
			// The resource's text must equal a header name exactly, since it is the key into the
			// name-to-column map built from headerNameArray.
			String headerText = getResources().getString(headerName);
			View view = headerRow.getChildAt(headerIndexes.get(headerText));
			view.setOnClickListener(clickListener);
		}
	}

	/**
	 * ヘッダーのクリックイベントを手動でコールする処理.
	 * 
	 * @param headerName
	 *            ヘッダーに設定した名前 (res/values/strings.xmlによるID).
	 * @param reverse
	 *            逆順でクリックするか.
	 */
	public final void clickHeader(int headerName, boolean reverse) {
		String headerText = getResources().getString(headerName);
		View view = headerRow.getChildAt(headerIndexes.get(headerText));
		// Each click flips the comparator's reversed flag and re-sorts, so reverse=true sorts
		// twice and leaves the flag where it was before the call.
		view.performClick();
		if (reverse) {
			view.performClick();
		}
	}

	/**
	 * ヘッダー要素.s
	 * 
	 * 矢印をクリックしたとき UIを切り替える.
	 * 
	 */
	static final class HeaderView extends RelativeLayout {
		// 矢印を表示するImageView
		ImageView arrowView;
		// 文字列ビュー
		TextView titleView;
		// 上向き矢印リソース
		int arrowUpRes;
		// 下向き矢印リソース
		int arrowDownRes;
		private ImageView iconView;

		/**
		 * コンストラクタ.
		 * 
		 * @param context
		 *            コンテキスト.
		 * @param headerRes
		 *            ヘッダー要素を取り出したリソース.
		 * @param col
		 *            ヘッダーのカラムのIndex.
		 * @param value
		 *            ヘッダーに表示する文字列.
		 */
		public HeaderView(Context context, HeaderParams headerRes, int col, String value) {
			super(context);
			this.setGravity(Gravity.CENTER);
			this.setBackgroundResource(headerRes.backgroundRes);

			// 　ヘッダー要素
			this.setLayoutParams(new LinearLayout.LayoutParams(0, headerRes.height, headerRes.weights[col]));

			// The title gets the framework title id so the arrow and icon can be placed relative
			// to it inside this RelativeLayout.
			titleView = new TextView(context);
			this.addView(titleView);
			titleView.setId(android.R.id.title);
			titleView.setText(value);
			titleView.setTextColor(context.getResources().getColor(headerRes.textColorRes));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerRes.textSize);
			// A named typeface is loaded through TypefaceCache and shown bold; without a name the
			// default bold face is used.
			if (!TextUtils.isEmpty(headerRes.typefaceName)) {
				TypefaceCache.getInstance();
				Typeface typeFace = TypefaceCache.getTypeface(headerRes.typefaceName.toString());
				titleView.setTypeface(typeFace, Typeface.BOLD);
			} else {
				titleView.setTypeface(Typeface.DEFAULT_BOLD);
			}
			// addView has already given the child RelativeLayout params, so the cast holds, and
			// the rules are added to those params before they are set back.
			LayoutParams tvLp = (LayoutParams) titleView.getLayoutParams();
			tvLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			tvLp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			tvLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			titleView.setGravity(Gravity.CENTER);
			titleView.setLayoutParams(tvLp);

			// The arrow sits to the right of the title and has no image until a sort click sets
			// its up or down resource.
			arrowView = new ImageView(context);
			this.addView(arrowView);
			arrowView.setId(R.id.iv_header_arrow);
			LayoutParams ivLp = (LayoutParams) arrowView.getLayoutParams();
			ivLp.addRule(RelativeLayout.RIGHT_OF, android.R.id.title);
			ivLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			ivLp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.pixel_2dp);
			ivLp.width = context.getResources().getDimensionPixelSize(R.dimen.pixel_9dp);
			ivLp.height = context.getResources().getDimensionPixelSize(R.dimen.pixel_8dp);
			arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
			arrowView.setLayoutParams(ivLp);
			// Both arrow resources are copied onto the cell because SortClickListener reads them
			// from the clicked view, not from HeaderParams.
			arrowUpRes = headerRes.arrowUpRes;
			arrowDownRes = headerRes.arrowDownRes;

			// col is boxed, so indexOf searches for the value among the configured icon columns;
			// headerIconIndexes {0, 2}, for example, puts icons on the first and third cells.
			int iconIndex = headerRes.iconIndexes.indexOf(col);
			if (iconIndex >= 0) {
				iconView = new ImageView(context);
				this.addView(iconView);
				iconView.setImageResource(headerRes.iconRes);
				LayoutParams ivIconLp = (LayoutParams) iconView.getLayoutParams();
				ivIconLp.addRule(RelativeLayout.LEFT_OF, android.R.id.title);
				ivIconLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				ivIconLp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.pixel_2dp);
				iconView.setLayoutParams(ivIconLp);
			}
		}

		/**
		 * ヘッダー情報を読み出す.
		 * 
		 */
		static class HeaderParams {

			/** ヘッダ時の要素定数の高さ. */
			private final int height;
			/** テキストのサイズ. */
			private final int textSize;
			/** 背景リソース. */
			private final int backgroundRes;
			/** 上向きマークがついている場合のリソース. */
			private final int arrowUpRes;
			/** 下向きマークがついている場合のリソース. */
			private final int arrowDownRes;
			/** アイコンリソース. */
			private final int iconRes;
			/** テキストの色リソース. */
			private final int textColorRes;
			/** フォント名. */
			private final CharSequence typefaceName;
			/** アイコンを表示するカラムの一覧. */
			private final List<Integer> iconIndexes = new ArrayList<Integer>();
			/** ヘッダの名前. */
			final CharSequence[] headerNames;
			/** ヘッダの列の幅の割合. */
			final float[] weights;

			public HeaderParams(Context context, AttributeSet attrs) {
				// Every value is read from this TypedArray before it is recycled at the end; with
				// null attrs only the defaults apply.
				final TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.TableListView);

				// 配列から各種データを取り出す.
				// A missing array (no attrs with the one-argument constructor) gives no columns.
				CharSequence[] names = typed.getTextArray(R.styleable.TableListView_headerNameArray);
				headerNames = names != null ? names : new CharSequence[0];
				// Every weight must be a parseable float string; a bad entry throws during
				// construction.
				CharSequence[] charWeights = typed.getTextArray(R.styleable.TableListView_headerWeightArray);
				weights = new float[charWeights != null ? charWeights.length : 0];
				for (int i = 0; i < weights.length; i++) {
					weights[i] = Float.valueOf(charWeights[i].toString());
				}
				// Without headerHeight each cell is WRAP_CONTENT, and PreDrawHeightSync later
				// evens the cells to the tallest one.
				height = typed.getDimensionPixelSize(R.styleable.TableListView_headerHeight,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Missing drawable attributes give id 0, and setBackgroundResource treats 0 as no
				// background.
				backgroundRes = typed.getResourceId(R.styleable.TableListView_headerBackground, 0);
				arrowUpRes = typed.getResourceId(R.styleable.TableListView_headerArrowUp, 0);
				arrowDownRes = typed.getResourceId(R.styleable.TableListView_headerArrowDown, 0);
				iconRes = typed.getResourceId(R.styleable.TableListView_headerIcon, 0);
				CharSequence[] indexes = typed.getTextArray(R.styleable.TableListView_headerIconIndexes);
				if (indexes != null) {
					for (int i = 0, len = indexes.length; i < len; i++) {
						// Each icon index must parse as an integer; a non-numeric entry throws
						// here, during construction.
						iconIndexes.add(Integer.valueOf(indexes[i].toString()));
					}
				}
				// Text colour defaults to the library's white colour resource, and text size
				// defaults to the 8dp dimension in pixels, which matches the COMPLEX_UNIT_PX used
				// when it is applied.
				textColorRes = typed.getResourceId(R.styleable.TableListView_headerTextColor, R.color.white);
				typefaceName = typed.getText(R.styleable.TableListView_headerTypeface);

				int defaultTextSize = context.getResources().getDimensionPixelSize(R.dimen.pixel_8dp);
				textSize = typed.getDimensionPixelSize(R.styleable.TableListView_headerTextSize, defaultTextSize);

				typed.recycle();
			}
		}
	}

	/**
	 * Creates the header row and fills indexByName as it adds cells, so the map is complete only
	 * after createHeaderRow returns.
	 */
	static final class HeaderBuilder {
		private HeaderBuilder() {

		}

		final Map<String, Integer> indexByName = new HashMap<String, Integer>();

		public final ViewGroup createHeaderRow(Context context, AttributeSet attrs) {
			HeaderView.HeaderParams headerRes = new HeaderView.HeaderParams(context, attrs);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			// The loop runs to the shorter of the two arrays, so extra names or weights are
			// ignored.
			int maxLen = Math.min(headerRes.headerNames.length, headerRes.weights.length);
			for (int i = 0; i < maxLen; i++) {
				String header = headerRes.headerNames[i].toString();
				linearLayout.addView(new HeaderView(context, headerRes, i, header));
				// A repeated header name overwrites the earlier entry, so lookups by that name
				// reach the later column.
				indexByName.put(header, i);
			}

			// Heights are evened on the first pre-draw, when the cells have been laid out and have
			// real heights.
			linearLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawHeightSync(linearLayout));

			return linearLayout;
		}

		/**
		 * Runs once: it sets every cell's height to the tallest cell's height and requests a new
		 * layout, so cells of 40, 56 and 48 px each become 56 px.
		 */
		static final class PreDrawHeightSync implements ViewTreeObserver.OnPreDrawListener {
			private final ViewGroup row;
			private int maxHeight = 0;

			public PreDrawHeightSync(ViewGroup row) {
				super();
				this.row = row;
			}

			@Override
			public final boolean onPreDraw() {
				// Removing the listener first keeps it from running again on later frames.
				row.getViewTreeObserver().removeOnPreDrawListener(this);
				final int len = row.getChildCount();
				// 高いものを基準に高さ調整
				for (int i = 0; i < len; i++) {
					int h = row.getChildAt(i).getHeight();
					if (maxHeight < h) {
						maxHeight = h;
					}
				}
				for (int i = 0; i < len; i++) {
					row.getChildAt(i).getLayoutParams().height = maxHeight;
				}
				row.requestLayout();
				// Returning false cancels this draw pass, so the first frame that is drawn already
				// shows the evened heights.
				return false;
			}
		}
	}

	/**
	 * ソート用のリスナー.
	 * 
	 * @param <T>
	 *            アダプターの型.
	 * 
	 */
	static final class SortClickListener<T> implements OnClickListener {
		private final ArrayAdapter<T> adapter;
		private final InvertibleComparator<T> comparator;
		private final TableListView table;

		/**
		 * コンストラクタ.
		 * 
		 * @param adapter
		 *            ソート対象のアダプタ.
		 * @param comparator
		 *            比較オブジェクト.
		 */
		public SortClickListener(TableListView table, ArrayAdapter<T> adapter, InvertibleComparator<T> comparator) {
			this.table = table;
			this.adapter = adapter;
			this.comparator = comparator;
		}

		@Override
		public final void onClick(View v) {
			// A null comparator makes the click do nothing.
			if (comparator != null) {
				table.comparator = comparator;
				// The flag is flipped before sorting, so a column's comparator alternates
				// direction on every click; the up arrow is shown when the flag ends up false.
				comparator.reversed = !comparator.reversed;
				adapter.sort(comparator);
				boolean up = !comparator.reversed;
				// 全カラムの選択状態と矢印をリセットする.
				for (int i = 0, len = table.headerRow.getChildCount(); i < len; i++) {
					View view = table.headerRow.getChildAt(i);
					if (view instanceof HeaderView) {
						HeaderView headerView = (HeaderView) view;
						// Only one cell is selected at a time; the previous cell's arrow is
						// hidden, and its image stays set.
						headerView.setSelected(false);
						headerView.arrowView.setVisibility(View.INVISIBLE);
					}
				}

				// 今クリックしたUIを切り替える.
				HeaderView clickedView = (HeaderView) v;
				// The cast holds because setInvertibleComparator attaches this listener only to
				// header cells.
				clickedView.setSelected(true);
				if (up) {
					clickedView.arrowView.setImageResource(clickedView.arrowUpRes);
				} else {
					clickedView.arrowView.setImageResource(clickedView.arrowDownRes);
				}
				clickedView.arrowView.setVisibility(View.VISIBLE);
			}
		}
	}
}
