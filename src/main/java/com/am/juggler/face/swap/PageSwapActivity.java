/*
 * Help screen that pages through two full-screen help pictures in a ViewPager. The adapter creates
 * a fresh ImageView for each page from screenImages and removes it when the pager drops that page,
 * keeping no state to save.
 */
package com.am.juggler.face.swap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class PageSwapActivity extends Activity {
	/**
	 * Must not exceed the length of screenImages, since instantiateItem indexes that array by
	 * position; both are 2 here.
	 */
	private static int PAGE_COUNT = 2;
	private Context context;
	private ViewPager pager;
	private HelpPagerAdapter adapter;

	
	int[] screenImages={
			R.drawable.helping_screen_1,
			R.drawable.helping_screen_2,
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		this.context = this;
		adapter = new HelpPagerAdapter();
		pager = (ViewPager) findViewById(R.id.awesomepager);
		pager.setAdapter(adapter);
	}

	/**
	 * <p>
	  * Nested class, extending {@link PagerAdapter} for creating pages
	  * </p>
	  * 
	  **/
	 private final class HelpPagerAdapter extends PagerAdapter {
	  @Override
	  public int getCount() {
	   return PAGE_COUNT;
	  }

	  @Override
	  public Object instantiateItem(View collection, int position) {

		  ImageView imageView = new ImageView(context); 
		  // position runs from 0 to PAGE_COUNT - 1, so page 1 shows the second picture.
		  imageView.setBackgroundResource(screenImages[position]);
		  
		  ((ViewPager) collection).addView(imageView, 0);
		   

	   return imageView;
	  }

	  @Override
	  public void destroyItem(View collection, int position, Object view) {
	   ((ViewPager) collection).removeView((ImageView) view);

	  }

	  @Override
	  public boolean isViewFromObject(View view, Object object) {
	   // instantiateItem returns the view itself as the page object, so identity tells the pager
	   // which view belongs to which page.
	   return view == ((ImageView) object);
	  }

	  @Override
	  public void finishUpdate(View collection) {
	  } 

	  @Override
	  public void restoreState(Parcelable state, ClassLoader loader) {
	  }

	  @Override
	  public Parcelable saveState() {
	   return null;
	  }

	  @Override
	  public void startUpdate(View collection) {
	  }

	 }
}
