/*
 * Counts a button down once a second on a background thread: the thread disables it, posts each
 * remaining number to it on the UI thread, then restores its label and clickability when the count
 * reaches zero.
 */
package com.solsavio.statistics.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

public class Countdown {

	private Activity activity;
	private Button textview;
	private int countnumber = 60;
	
	public Countdown(Context context,Button getcode) {
		super();
		this.activity=(Activity) context;
		this.textview=getcode;
	}


	 class Countthread extends Thread {
        public void run() {
			textview.setClickable(false);
			
			while(countnumber > 0){
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						textview.setText(String.valueOf(countnumber));

						
					}
				});
				try {
					sleep(1000);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// The count drops after the sleep, so the button shows 60 first and 1 last.
				countnumber--;
			}

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					textview.setText("获取验证码");
					textview.setClickable(true);

				}
			});
         }
    }
	
}
