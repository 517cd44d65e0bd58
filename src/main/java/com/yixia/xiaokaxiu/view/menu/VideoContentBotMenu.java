/*
 * A bottom menu of image buttons keyed by LeftMenuItem names. initMenu finds one ImageView per
 * enum name through the view id of that name, makes this class its click listener and selects the
 * recording-video button by default. A click maps the view id back to its entry name and goes
 * through selectMenu, which clears every image, selects the named one and passes the enum value to
 * the listener.
 */
package com.yixia.xiaokaxiu.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yixia.xiaokaxiu.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.LeftMenu.LeftMenuItem;
import unnamed.LeftMenuListener;

public class VideoContentBotMenu extends LinearLayout implements View.OnClickListener {
	
	private LeftMenuListener listener;
	/**
	 * Filled once in initMenu; every LeftMenuItem needs an ImageView with that id in
	 * videocontent_botmenu_frame, or the lookup there fails.
	 */
	private HashMap<String, ImageView> menuImages = new HashMap<String, ImageView>();
	
	public VideoContentBotMenu(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.videocontent_botmenu_frame, this);
        initMenu();
    }
	
	public VideoContentBotMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.videocontent_botmenu_frame, this);
        initMenu();
    }
	
	private void initMenu() {
		LeftMenuItem[] items = LeftMenuItem.values();
        for (LeftMenuItem item : items) {
        	String menuName = item.toString();
        	ImageView menuImg = (ImageView) findViewById(getResources().getIdentifier(menuName, "id", "com.yixia.xiaokaxiu"));
        	menuImg.setOnClickListener(this);
        	menuImages.put(menuName, menuImg);
        }
        menuImages.get("left_menu_recording_video").setSelected(true);
	}
	
	@Override
    public void onClick(View v) {
        String cliedItem = getResources().getResourceEntryName(v.getId());
        selectMenu(cliedItem);
    }
	
	/**
	 * A null name only clears the selection; a name not in the map makes get return null.
	 */
	public void selectMenu(String menuImgItem) {
		for (Map.Entry<String, ImageView> entry : menuImages.entrySet()) {
			entry.getValue().setSelected(false);;
        }
		if (menuImgItem != null) {
			menuImages.get(menuImgItem).setSelected(true);
			if (listener != null) {
				listener.onMenuItemSelected(LeftMenuItem.valueOf(menuImgItem));
			}
		}
	}
	
	public void setOnItemSelectedListener(LeftMenuListener listener) {
		this.listener = listener;
	}

}
