/*
 * Builds an image button sized from dimension resources and pinned to one corner of a
 * RelativeLayout parent, then attaches it to an activity's screen. The constructor sets size,
 * corner rules, margins, padding and background. The static add method creates the button, inserts
 * it into the activity's layout and sets its click listener.
 */
package com.brimevel.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.example.dynseolibrary.R;

public class QuitButton extends ImageButton {
		
	public final static int QUIT_BUTTON_POSITION_LEFT_TOP = 1;
	public final static int QUIT_BUTTON_POSITION_RIGHT_TOP = 2;
	public final static int QUIT_BUTTON_POSITION_LEFT_BOTTOM = 3;
	public final static int QUIT_BUTTON_POSITION_RIGHT_BOTTOM = 4;
	
	public QuitButton(Context context, int background, int position) {
		super(context);
		// LayoutParams
		int width = (int) getResources().getDimension(R.dimen.quit_button_width);
		int height = (int) getResources().getDimension(R.dimen.quit_button_height);
		int margin = (int) getResources().getDimension(R.dimen.quit_button_margin);
		Log.d("QuitButton", "width: "+width+", height: "+height+", margin: "+margin);
		RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(width, height);
		// Each known position aligns the button to two parent edges and gives margin only on those
		// two sides. Any other value adds no rule and no margin, so only the width and height
		// apply.
		switch(position){
		case QUIT_BUTTON_POSITION_LEFT_TOP:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.setMargins(margin, margin, 0, 0);
			break;
		case QUIT_BUTTON_POSITION_RIGHT_TOP:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.setMargins(0, margin, margin, 0);
			break;
		case QUIT_BUTTON_POSITION_LEFT_BOTTOM:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.setMargins(margin, 0, 0, margin);
			break;
		case QUIT_BUTTON_POSITION_RIGHT_BOTTOM:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.setMargins(0, 0, margin, margin);
			break;
		}		
		this.setLayoutParams(layoutParams);
		// scaleType
		this.setScaleType(ScaleType.CENTER_INSIDE);
		// padding
		int padding = (int) getResources().getDimension(R.dimen.quit_button_margin);
		this.setPadding(padding, padding, padding, padding);
		// background
		this.setBackgroundResource(background);
	}
		
	public static QuitButton add(final Activity activity, int background, int padding, int position, OnClickListener listener){
		QuitButton button = new QuitButton(activity, background, position);
		// The button gets attached and gets the listener only when the content view is a
		// ViewGroup. Otherwise it is returned detached and without a listener.
		if(activity.findViewById(android.R.id.content) instanceof ViewGroup){
			ViewGroup contentView = activity.findViewById(android.R.id.content);
			// When the content view already has a child, the button goes into that first child.
			// That child is cast to ViewGroup, and the corner rules only take effect if it is a
			// RelativeLayout.
			if(contentView.getChildCount() != 0){
				((ViewGroup) contentView.getChildAt(0)).addView(button);
				Log.d("quitButton","quitButton 1 : "+contentView.getChildAt(0).getBackground()+" | "+activity.getResources().getDrawable(background));
			}else{
				Log.d("quitButton","quitButton 2");
				contentView.addView(button);
			}			
			button.setOnClickListener(listener);
		}
		return button;
	}
}
