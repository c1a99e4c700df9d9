package com.wellavo.android.view.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFReaderView;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.controller.BookController;
import com.wellavo.android.controller.PdfController;
import com.wellavo.android.core.helper.AnimationHelper;
import com.wellavo.android.core.helper.animation.WellavoAnimatorUpdateListener;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.view.component.inter.Component;
import com.wellavo.android.view.component.listener.OnBehaviorListener;

import java.io.InputStream;

/**
 * Shows the entity's PDF (localSourceId, a file of the book) inline through MuPDF's reader view,
 * whose pages turn by swipe. MuPDF opens real files only, so load() copies it to the app's data;
 * play() opens it through PdfController, which keeps one document open, and stop() closes it.
 */
public class PDFDocumentViewComponentMU extends FrameLayout implements Component {
	private ComponentEntity entity;
	private MuPDFCore core;

	public PDFDocumentViewComponentMU(Context context, ComponentEntity entity) {
		super(context);
		this.entity = entity;
	}

	@Override
	public ComponentEntity getEntity() {
		return entity;
	}

	@Override
	public void setEntity(ComponentEntity entity) {
		this.entity = entity;
	}

	@Override
	public void load() {
		FileUtils.getInstance().copyFileToData(getContext(), entity.localSourceId);
	}

	@Override
	public void load(InputStream is) {
		// MuPDF opens a file, not a stream: see load().
	}

	@Override
	public void setOnBehaviorListener(OnBehaviorListener onBehaviorListener) {
	}

	@Override
	public void play() {
		try {
			core = PdfController.getInstance().open(
					FileUtils.getInstance().getDataFile(getContext(), entity.localSourceId).getPath());
			removeAllViews();
			addView(new MuPDFReaderView(getContext(), core), new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			Log.e("wellavo", "PDFDocumentViewComponentMU play " + entity.localSourceId, e);
		}
	}

	@Override
	public void stop() {
		// Another page or the viewer may have opened a document since.
		if (core != null && PdfController.getInstance().getCore() == core)
			PdfController.getInstance().destroy();
		core = null;
	}

	@Override
	public void playAnimation() {
		entity.currentRepeat = entity.animationRepeat;
		AnimationHelper.playAnimation(this);
	}

	@Override
	public void playAnimationAt(int position) {
		AnimationHelper.playAnimationAt(this, position);
	}

	@Override
	public void stopAnimation() {
		AnimationHelper.stopAnimation(this);
	}

	@Override
	public void hide() {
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
		// A document has nothing playing to pause or resume.
	}

	@Override
	public void pause() {
	}

	@Override
	public WellavoAnimatorUpdateListener getAnimatorUpdateListener() {
		return null;
	}
}
