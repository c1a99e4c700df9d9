/*
 * Plays a Flash file inside a WebView that fills this layout. load() reads an HTML template from
 * the app's assets, puts the file's URL in place of its "flash.swf" placeholder and loads the
 * result. The page script calls back through CallJava: once progress reaches 100 the page is
 * reloaded and marked as stopped, and on FlashLoaded the code chooses play or pause from
 * hasStopPlay and the entity's auto-loop and play-at-beginning flags. play, pause, resume and stop
 * drive the page through javascript: URLs and need load() to have run first. Component animations
 * are built with AnimationLoader, replayed per Repeat through AnimationStartTimer, and
 * playAnimationAt() plays a single step.
 */
package com.wellavo.android.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.wellavo.android.animation.AnimationLoader;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.SWFFileEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.view.component.bean.ViewRecord;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class WellavoSWFFileComponent extends LinearLayout implements Component,
		AnimationListener {
	public ViewRecord initRecord;
	private String filePath = "";
	private boolean hasStopPlay = false;// 是否已经停止播放了
	// 是否在动画結束的时候进行隐藏
	private boolean isEndHide = false;
	// 执行动画后，是否清除当前植入的动画
	private boolean isClearAnimation = false;
	// 是否已经发送进入下一页指令
	private boolean isSendAutoPage = false;
	private Context mContext;
	AnimationStartTimer startTimer = null;
	private int repeatCount = 0;
	/**
	 * The first animation's Repeat, parsed on each play: 0 loops forever, and n gives n plays.
	 */
	private int repeat = 0;
	private AnimationSet animationset = null;
	private float deltaX;
	private float deltaY;

	/**
	 * Created once in load() and reused on later loads; strFile holds the template text.
	 */
	private WebView mWeb;
	private String strFile;
	private SWFFileEntity entity;

	public WellavoSWFFileComponent(Context context, ComponentEntity entity) {
		super(context);
		this.mContext = context;
		// The entity must be an SWFFileEntity, otherwise this cast throws ClassCastException.
		this.entity = (SWFFileEntity) entity;
	}

	@Override
	public ComponentEntity getEntity() {
		return entity;
	}

	@Override
	public void setEntity(ComponentEntity entity) {
		this.entity = (SWFFileEntity) entity;
	}

	public final class CallJava {
		public CallJava() {

		}

		@JavascriptInterface
		public void consoleFlashProgress(float progressSize) {
			// The page script calls the bridge on a thread of its own, so the work is posted to the
			// main thread, where the WebView and the flag are used.
			post(new Runnable() {
				@Override
				public void run() {
					// At 100 percent the template is reloaded, and hasStopPlay is set. When the
					// reloaded page then reports FlashLoaded, the ended branch runs: it loops or
					// pauses and fires BEHAVIOR_ON_AUDIO_VIDEO_END.
					if (progressSize >= 100.0f) {
						mWeb.loadDataWithBaseURL(null,
								strFile.replace("flash.swf", filePath), "text/html",
								"UTF-8", null);
						hasStopPlay = true;
					}
				}
			});
		}

		@JavascriptInterface
		public void FlashLoaded() {
			post(new Runnable() {
				@Override
				public void run() {
					// A true flag means this load follows the end of playback or stop(). On the
					// first load the flag is false, so isPlayVideoOrAudioAtBegining decides
					// between play and pause.
					if (hasStopPlay) {
						if (entity.isAutoLoop()) {
							mWeb.loadUrl("javascript:Play()");
							hasStopPlay = false;
						} else {
							mWeb.loadUrl("javascript:Pause()");
						}
						BookController.getInstance().runBehavior(entity,
								"BEHAVIOR_ON_AUDIO_VIDEO_END");
					} else {
						if (entity.isPlayVideoOrAudioAtBegining) {
							mWeb.loadUrl("javascript:Play()");
							hasStopPlay = false;
						} else {
							mWeb.loadUrl("javascript:Pause()");
							hasStopPlay = true;
						}
					}
				}
			});
		}
	}

	@Override
	public void load() {
		try {
			// The whole template is read into strFile. Later loads, stop() and the progress
			// handler all build the page from it.
			InputStream is = mContext.getAssets().open("index.html");
			strFile = readTextFile(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (WellavoSetting.IsResourceSD) {
			filePath = "file://" + BookSetting.BOOK_PATH + entity.localSourceId;
		} else {
			filePath = "file:///android_asset/book/" + entity.localSourceId;
		}
		// Only the first load() builds and adds the WebView; later calls resume its timers on the
		// existing view.
		if (mWeb == null) {
			mWeb = new WebView(mContext);
			mWeb.getSettings().setJavaScriptEnabled(true);
			mWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
			mWeb.getSettings().setPluginsEnabled(true);
			mWeb.getSettings().setAllowFileAccess(true);
			mWeb.addJavascriptInterface(new CallJava(), "CallJava");
			mWeb.setWebChromeClient(new WebChromeClient());
			LinearLayout.LayoutParams videoLayoutLP = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			videoLayoutLP.gravity = Gravity.CENTER;
			addView(mWeb, videoLayoutLP);
		} else {
			mWeb.resumeTimers();
			mWeb.refreshDrawableState();
		}
		mWeb.loadDataWithBaseURL(null,
				strFile.replace("flash.swf", filePath), "text/html", "UTF-8",
				null);
		// INVISIBLE keeps the view's layout space until show() or an animation start makes it
		// visible.
		if (entity.isHideAtBegining) {
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Copies the stream in 1 KB chunks and decodes it with the platform default charset. On an
	 * IOException it returns whatever was read so far.
	 */
	private String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream.toString();
	}

	@Override
	public void load(InputStream is) {
	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener listener) {
	}

	@Override
	public void playAnimationAt(int index) {
		// The legacy branch rebuilds the set but plays only the step at index, restarting that
		// step directly on each repeat. An index past the end of the set plays nothing.
		if (AnimationHelper.ISNEWANIMATION) {
			AnimationHelper.playAnimationAt(this, index);
		} else {
			repeatCount = 0;
			AnimationLoader animationLoader = new AnimationLoader(entity.anims);
			animationset = animationLoader.getAnimation(getLayoutParams().width, getLayoutParams().height,
					BookSetting.SCREEN_WIDTH, BookSetting.SCREEN_HEIGHT,
					entity.x, entity.y);

			if (animationset != null && animationset.getAnimations().size() != 0) {
				if (animationset.getAnimations().size() > index) {
					final Animation anim = animationset.getAnimations().get(index);
					// The repeat count comes from the first animation, not from the step at index.
					repeat = Integer.valueOf(entity.anims.get(0).Repeat);

					anim.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							setVisibility(View.VISIBLE);
							BookController.runTargetBeheavor(entity, index,
									"BEHAVIOR_ON_ANIMATION_PLAY_AT");
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							BookController.runTargetBeheavor(entity, index,
									"BEHAVIOR_ON_ANIMATION_END_AT");
							if (repeat == 0) {
								startAnimation(anim);
								return;
							} else if (repeat != 1 && repeatCount < (repeat - 1)) {
								repeatCount++;
								startAnimation(anim);
								return;
							}
							if (isEndHide) {
								setVisibility(View.GONE);
							} else {
								setVisibility(View.VISIBLE);
							}
							if (getEntity().isPlayAnimationAtBegining) {
								try {
									if (!isSendAutoPage) {
										isSendAutoPage = true;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (isClearAnimation) {
								WellavoSWFFileComponent.this.clearAnimation();
							}
						}
					});
					// fillAfter keeps the step's final transform once it ends.
					anim.setFillAfter(true);
					startAnimation(anim);
				}
			}
		}
	}

	@Override
	public void playAnimation() {
		if (AnimationHelper.ISNEWANIMATION)
		{
			entity.currentRepeat = entity.animationRepeat;
			AnimationHelper.playAnimation(this);
		}
		else
		{
			repeatCount = 0;
			AnimationLoader animationLoader = new AnimationLoader(entity.anims);
			animationset = animationLoader.getAnimation(getLayoutParams().width, getLayoutParams().height,
					BookSetting.SCREEN_WIDTH, BookSetting.SCREEN_HEIGHT,
					entity.x, entity.y);

			// The set plays if it has at least one animation. isEndHide is set only when the
			// loader's animation is not a path and the first type is ANIMATION_ROTATEOUT.
			if (animationset != null && animationset.getAnimations().size() != 0) {
				deltaX = animationLoader.deltaX;
				deltaY = animationLoader.deltaY;
				repeat = Integer.valueOf(entity.anims.get(0).Repeat);

				for (Animation anm : animationset.getAnimations()) {
					anm.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							setVisibility(View.VISIBLE);
							int index = animationset.getAnimations().indexOf(animation);
							BookController.runTargetBeheavor(
									entity,
									index,
									"BEHAVIOR_ON_ANIMATION_PLAY_AT");
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							int index = animationset.getAnimations().indexOf(animation);
							BookController.runTargetBeheavor(entity, index, "BEHAVIOR_ON_ANIMATION_END_AT");
						}
					});
				}
				animationset.setAnimationListener(this);
				animationset.setFillAfter(true);
				if (animationLoader != null) {
					try {
						if (!animationLoader.isPath()) {
							if (entity.anims.get(0).AnimationType.equals("ANIMATION_ROTATEOUT")) {
								isEndHide = true;
							}
						}

						// Delay is in seconds: "0.5" starts the set 500 ms later through the
						// timer, while 0 or less starts it at once.
						if (Float.valueOf(entity.anims.get(0).Delay) > 0) {
							int delay = (int) (Float.valueOf(entity.anims.get(0).Delay) * 1000);
							AnimationStartTimer startTimer = new AnimationStartTimer(delay, 100);
							startTimer.start();
						} else {
							startAnimation(animationset);
						}

					} catch (Exception e) {
						Log.e("ImageComponent playAnimation", "ANIMATION_SEESAW", e);
					}
				}
			}
		}
	}

	@Override
	public void play() {
		// Needs load() to have created mWeb. Clearing hasStopPlay means a later FlashLoaded does
		// not treat the movie as ended.
		mWeb.loadUrl("javascript:Play()");
		hasStopPlay = false;
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_AUDIO_VIDEO_PLAY");
	}

	@Override
	public void stopAnimation() {
	}

	@Override
	public void stop() {
		// Stopping reloads the template rather than calling a page function, and the set flag
		// makes the next FlashLoaded take the ended branch.
		mWeb.loadDataWithBaseURL(null,
				strFile.replace("flash.swf", filePath), "text/html", "UTF-8",
				null);
		hasStopPlay = true;
	}

	@Override
	public void hide() {
		// INVISIBLE, so the component keeps its layout space.
		setVisibility(View.INVISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_HIDE");
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_SHOW");
	}

	@Override
	public void resume() {
		// Sends a page call only; hasStopPlay is left unchanged, as in pause().
		mWeb.loadUrl("javascript:Play()");
	}

	@Override
	public void pause() {
		mWeb.loadUrl("javascript:Pause()");
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Fired by the whole set, not by its individual steps.
		setVisibility(View.VISIBLE);

		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_ANIMATION_PLAY");

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// With repeat 0 the set restarts with no limit. Repeat 1 goes straight to the ending.
		// Repeat 3 restarts twice (repeatCount 1, then 2), then ends.
		if (repeat == 0) {
			startTimer = new AnimationStartTimer(0, 100);
			startTimer.start();
			return;
		} else if (repeat == 1) {
			if (deltaX == 0) {
			}
		} else {
			if (repeatCount < (repeat - 1)) {
				repeatCount++;
				startTimer = new AnimationStartTimer(1, 100);
				startTimer.start();
				return;
			}
		}
		// The view ends GONE for a rotate-out animation and VISIBLE otherwise, and then the end
		// behavior runs.
		if (isEndHide) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
		if (getEntity().isPlayAnimationAtBegining) {
			try {
				if (!isSendAutoPage) {
					isSendAutoPage = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isClearAnimation) {
			WellavoSWFFileComponent.this.clearAnimation();
		}
		BookController.getInstance().runBehavior(entity, "BEHAVIOR_ON_ANIMATION_END");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	// Shows the view and starts the animation set once the countdown finishes.
	public class AnimationStartTimer extends CountDownTimer {
		public AnimationStartTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		/**
		 * Starts the animationset field, which holds the set last built by playAnimation() or
		 * playAnimationAt().
		 */
		@Override
		public void onFinish() {
			setVisibility(View.VISIBLE);
			startAnimation(animationset);
		}
	}

	@SuppressLint("NewApi")
	public ViewRecord getCurrentRecord() {
		ViewRecord curRecord = new ViewRecord();
		curRecord.mHeight = this.getLayoutParams().height;
		curRecord.mWidth = this.getLayoutParams().width;
		curRecord.mX = this.getX();
		curRecord.mY = this.getY();
		curRecord.mRotation = this.getRotation();
		curRecord.mAlpha = this.getAlpha();
		return curRecord;
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		// Returns no update listener.
		return null;
	}

}
