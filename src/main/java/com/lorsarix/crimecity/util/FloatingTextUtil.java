/*
 * Turns game events into floating text on a FloatingTextsView. HUD updates show one signed number,
 * while job messages show two lines with their own colors, taking localized strings from the
 * Context resources.
 */
package com.lorsarix.crimecity.util;

import android.content.Context;
import android.graphics.Color;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.ui.widget.FloatingTextsView;

public class FloatingTextUtil {
	
	public static void hudEnergyUpdate( FloatingTextsView view, int updatePoints, int posX, int posY)
	{
		hudUpdate( view, updatePoints, Color.GREEN, posX, posY );
	}
	
	public static void hudStaminaUpdate( FloatingTextsView view, int updatePoints, int posX, int posY)
	{
		// Stamina changes are drawn in the same green as energy changes.
		hudUpdate( view, updatePoints, Color.GREEN, posX, posY );
	}
	
	private static void hudUpdate( FloatingTextsView view, int updatePoints, int color, int posX, int posY )
	{
		String points;
		// Only negatives keep their own sign; zero and positives get "+", so -5 shows "-5", 0
		// shows "+0" and 7 shows "+7".
		if ( updatePoints < 0 )
		{
			points = String.valueOf(updatePoints);
			
		} else
		{
			points = "+" + String.valueOf(updatePoints);
		}
		
		view.addFloatingText(new String[]{ points }, new int[]{ color }, posX, posY, 0, new boolean[]{ true });
	}
	
	public static void showJobBuyItem( Context context, FloatingTextsView view, int posX, int posY, int totalBuyingPrice, String itemName, int itemCount, int delayTime)
	{
		// The price line is drawn red and the item line green. The quantity form is used only when
		// itemCount is above 1, so a count of 1 or less shows the bare name. delayTime is passed
		// on to the view.
		view.addFloatingText(
				new String[]{
						context.getResources().getString( R.string.map_view_buy_items_price, totalBuyingPrice), 
						(itemCount > 1) ?
								context.getResources().getString(R.string.map_view_buy_items_name_quantity, itemName, itemCount)
							: itemName
				},
				new int[]{
						Color.RED,
						Color.GREEN
				}, posX, posY, 2, new boolean[]{ true }, delayTime);
	}


	public static void showJobResult( Context context, FloatingTextsView view, int posX, int posY, int experience )
	{
		view.addFloatingText(
				new String[]{
						context.getResources().getString(R.string.map_view_job_finished_success),
						context.getResources().getString(R.string.map_view_job_finished_exp, experience)
				}, new int[]{
				Color.GREEN,
				Color.WHITE
		}, posX, posY, 1, new boolean[]{ true } );
	}
}
