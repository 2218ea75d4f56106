/*
 * Shows a list of photos one at a time, with a control panel that fades out after about three
 * seconds without a click. Photos arrive through onReceive, which calls load to show the waiting,
 * empty or first-photo state. Back and next clicks change position and call setPage, which sets
 * the arrow buttons and starts a slide-out of the image. When that slide-out ends, onAnimationEnd
 * loads the photo at position and slides it in. The chronometer's tick hides the panel, and each
 * click's updateTime shows it again and restarts the count.
 */
package com.quavonia.shamra.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.callback.BroadcastListener;
import com.quavonia.shamra.callback.GalleryListener;
import com.quavonia.shamra.data.Images;
import com.quavonia.shamra.data.User;
import com.quavonia.shamra.tools.BaseFragment;
import com.quavonia.shamra.tools.CompletionListener;
import com.quavonia.shamra.tools.ShamraUtils;

public class PhotosFragment extends BaseFragment implements OnClickListener, AnimationListener, BroadcastListener {

	private ScrollView scroller;
	private TextView btn_more_options;
	private TextView tv_description;
	private ImageView iv_imageView;
	private ImageButton btn_back;
	private ImageButton btn_next;
	private LinearLayout layout_waiting;
	private RelativeLayout relativelayout;
	private RelativeLayout lt_ControlePanel;
	private Animation anim_slide_in_left;
	private Animation anim_slide_out_left;
	private Animation anim_slide_in_right;
	private Animation anim_slide_out_right;
	private Animation anim_out;
	private Animation anim_in;

	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	private Chronometer chronometer;
	/**
	 * Seconds since the chronometer base, written by both the tick listener and updateTime.
	 */
	private long time;
	/**
	 * Index of the photo shown now; load resets it to 0.
	 */
	private int position;
	/**
	 * Index of the photo shown before; load sets it to -1 so the first slide goes in the
	 * right-hand direction.
	 */
	private int previous_position;
	private Images images;
	private GalleryListener listener;
	private TextView tv_empty;
	private ProgressBar prgrs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_photos, container, false);
	}

	@Override
	public void init_views() {
		btn_back = (ImageButton) parent.findViewById(R.id.btn_back);
		btn_next = (ImageButton) parent.findViewById(R.id.btn_next);
		iv_imageView = (ImageView) parent.findViewById(R.id.ivImageView);
		chronometer = (Chronometer) parent.findViewById(R.id.chronometer);
		btn_more_options = (TextView) parent.findViewById(R.id.place_photos_more_options_btn);
		tv_description = (TextView) parent.findViewById(R.id.place_photo_descripton_tv);
		relativelayout = (RelativeLayout) parent.findViewById(R.id.relativeLayout);
		lt_ControlePanel = (RelativeLayout) parent.findViewById(R.id.lt_controlPanel);
		layout_waiting = (LinearLayout) parent.findViewById(R.id.photos_prgrs_layout);
		scroller = (ScrollView) parent.findViewById(R.id.photos_caption_scroller);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		anim_slide_in_left = AnimationUtils.loadAnimation(parent, R.anim.anim_slide_in_left);
		anim_slide_out_left = AnimationUtils.loadAnimation(parent, R.anim.anim_slide_out_left);
		anim_slide_in_right = AnimationUtils.loadAnimation(parent, R.anim.anim_slide_in_right);
		anim_slide_out_right = AnimationUtils.loadAnimation(parent, R.anim.anim_slide_out_right);
		anim_out = anim_slide_out_right;
		anim_in = anim_slide_in_right;
		tv_empty = (TextView) parent.findViewById(R.id.no_photos_tv);
		prgrs = (ProgressBar) parent.findViewById(R.id.place_photo_prgrs);
	}

	@Override
	public void init_fragment(Bundle savedInstanceState) {

		load();
	}

	/**
	 * True unless position is the last index; with 4 photos, positions 0 to 2 have a next one.
	 */
	private boolean has_next(int position) {

		return position < images.getPhotoList().size() - 1;
	}

	private boolean has_previous(int position) {

		return position != 0;
	}

	/**
	 * setFillAfter(false) returns each view to its normal state after its animation, so
	 * onAnimationEnd sets the panel's visibility itself.
	 */
	private void init_animations() {

		fadeOutAnimation.setDuration(1000);
		fadeOutAnimation.setFillAfter(false);
		fadeInAnimation.setDuration(1000);
		fadeInAnimation.setFillAfter(false);
		anim_out.setFillAfter(false);
		anim_in.setFillAfter(false);

	}

	/**
	 * The outer branch shows the waiting layout until an Images object has been received; the
	 * inner branch separates a null or empty list from one that has photos.
	 */
	private void load() {
		if(images != null) {
			layout_waiting.setVisibility(View.GONE);
			if(images.getPhotoList() != null && images.getPhotoList().size() > 0) {
				position = 0;
				previous_position = -1;
				init_animations();
				btn_back.setVisibility(View.GONE);
				tv_description.setVisibility(View.VISIBLE);
				btn_more_options.setVisibility(View.VISIBLE);
				lt_ControlePanel.startAnimation(fadeInAnimation);
				// Restarting the base makes the tick listener count three seconds from this load
				// before fading the panel out.
				chronometer.setBase(SystemClock.elapsedRealtime());
				chronometer.start();
				setPage(position);
				tv_empty.setVisibility(View.GONE);
			} else {
				tv_empty.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.GONE);
				btn_next.setVisibility(View.GONE);
				tv_description.setVisibility(View.GONE);
				btn_more_options.setVisibility(View.GONE);
			}
		} else {
			layout_waiting.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
			btn_back.setVisibility(View.GONE);
			btn_next.setVisibility(View.GONE);
			tv_description.setVisibility(View.GONE);
			btn_more_options.setVisibility(View.GONE);
		}
	}

	private void setPage(int _position) {

		if(has_next(_position))
			btn_next.setVisibility(View.VISIBLE);
		else
			btn_next.setVisibility(View.GONE);

		if(has_previous(_position))
			btn_back.setVisibility(View.VISIBLE);
		else
			btn_back.setVisibility(View.GONE);

		// The arrows are set right away, while the photo itself only changes after the slide-out
		// animation ends.
		ImageViewAnimatedChange();
	}

	/**
	 * A gap of 3 seconds or more means the tick listener has already stopped the chronometer and
	 * faded the panel out, so it is faded back in; the base is then reset to start a new
	 * countdown.
	 */
	private void updateTime() {

		time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
		if(time >= 3) {
			lt_ControlePanel.setVisibility(View.VISIBLE);
			lt_ControlePanel.startAnimation(fadeInAnimation);
		}
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

	/**
	 * Moving to a lower index uses the left slides, any other move the right ones. Going from 3 to
	 * 2 picks the left pair; the first load compares -1 with 0 and picks the right pair.
	 */
	public void ImageViewAnimatedChange() {

		if(previous_position > position) {
			anim_out = anim_slide_out_left;
			anim_in = anim_slide_in_left;
		} else {
			anim_out = anim_slide_out_right;
			anim_in = anim_slide_in_right;
		}

		// Only the slide-out animations have this fragment as listener, so the new photo is loaded
		// in onAnimationEnd and not here.
		iv_imageView.startAnimation(anim_out);

		previous_position = position;
	}

	@Override
	public void init_events() {
		fadeOutAnimation.setAnimationListener(this);
		fadeInAnimation.setAnimationListener(this);
		anim_slide_out_left.setAnimationListener(this);
		anim_slide_out_right.setAnimationListener(this);
		relativelayout.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_more_options.setOnClickListener(this);
		// The chronometer ticks about once a second; once 3 seconds have passed since its base, it
		// stops and the panel fades out.
		chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
				if(time >= 3) {
					chronometer.stop();
					lt_ControlePanel.startAnimation(fadeOutAnimation);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		if(v == btn_back) {
			if(has_previous(position)) {
				position--;
				// Clearing the image's running animation before setPage lets a quick second click
				// start a new slide-out.
				iv_imageView.clearAnimation();
				setPage(position);
			}
		} else

		if(v == btn_next) {
			if(has_next(position)) {
				position++;
				iv_imageView.clearAnimation();
				setPage(position);
			}
		} else

		if(v == btn_more_options) {
			// The listener stays null until a GalleryListener comes through onReceive; until then
			// this button does nothing.
			if(listener != null) {
				listener.openGallery(images.getPhotoList(), position);
			}
		}

		updateTime();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation == fadeOutAnimation) {
			lt_ControlePanel.setVisibility(View.GONE);
		} else if(animation == fadeInAnimation) {
			lt_ControlePanel.setVisibility(View.VISIBLE);
		} else if(animation == anim_slide_out_left || animation == anim_slide_out_right) {
			// The progress bar stands in for the image, caption and options button while the photo
			// at the current position loads.
			prgrs.setVisibility(View.VISIBLE);
			iv_imageView.setVisibility(View.GONE);
			scroller.setVisibility(View.GONE);
			btn_more_options.setVisibility(View.GONE);
			ShamraUtils.loadImageCallback(images.getPhotoList().get(position).getPath(), iv_imageView, new CompletionListener() {

				@Override
				public void completed(boolean result) {
					prgrs.setVisibility(View.GONE);
					iv_imageView.setVisibility(View.VISIBLE);
					iv_imageView.startAnimation(anim_in);
					scroller.setVisibility(View.VISIBLE);
					btn_more_options.setVisibility(View.VISIBLE);
				}
			});
			// The caption is set as soon as loading starts, before the photo appears.
			tv_description.setText(images.getPhotoList().get(position).getDescription());
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public boolean on_back_pressed() {

		// Always returns true to the caller.
		return true;
	}

	@Override
	public void onReceive(Object object) {
		if(object instanceof Images) {
			images = (Images) object;
			try {
				load();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(object instanceof GalleryListener) {
			listener = (GalleryListener) object;
		}
	}

	@Override
	public void onReceive(Bundle bundle) {

	}

	@Override
	public void cancel() {
		super.cancel();

	}

	@Override
	public void change_user(User user) {

	}
}
