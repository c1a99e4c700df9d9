/*
 * Reads the book with an XML pull parser that reacts only to start tags, so nesting is kept by
 * remembering the last element of each level. decodeBook remembers the current section, and
 * decodePageEntity remembers the current container, component, animation and group, so each child
 * element is attached to the most recent of its parent kind. The text, number and bool helpers
 * read one attribute each and fall back to a default. Each decode closes its stream in a finally
 * block, and any exception is logged and turns the result into null.
 */
package com.wellavo.android.book;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.util.Xml;

import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.book.entity.Book;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.ContainerEntity;
import com.wellavo.android.book.entity.GifComponentEntity;
import com.wellavo.android.book.entity.PageEntity;
import com.wellavo.android.book.entity.SWFFileEntity;
import com.wellavo.android.book.entity.SectionEntity;
import com.wellavo.android.book.entity.SeniorAnimationEntity;
import com.wellavo.android.book.entity.SnapshotEntity;
import com.wellavo.android.book.entity.VideoComponentEntity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.core.utils.FileUtils;
import com.wellavo.android.core.utils.StringUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads the book: book.xml (info, sections, snapshots) and pages/ID.xml for each page, from the
 * assets under book/ or from BookSetting.BOOK_PATH (FileUtils decides). Elements and attributes
 * are named after the entity fields; a missing or empty attribute keeps the field's default.
 */
public class BookDecoder {
	/**
	 * Page files are found by PAGE_FOLDER + id + ".xml", e.g. id "p7" gives "pages/p7.xml".
	 */
	public static final String BOOK_FILE = "book.xml";
	public static final String PAGE_FOLDER = "pages/";

	/**
	 * Created on the first getInstance call and kept from then on.
	 */
	private static BookDecoder instance;
	/**
	 * Cache for getBook; a null result from a failed decode is not kept, so the next call parses
	 * again.
	 */
	private Book book;

	public static BookDecoder getInstance() {
		if (instance == null)
			instance = new BookDecoder();
		return instance;
	}

	/**
	 * The book, decoded on first use.
	 */
	public Book getBook(Context context) {
		if (book == null)
			book = decodeBook(context);
		return book;
	}

	/**
	 * Parses book.xml again on every call, without using or filling the cache.
	 */
	public Book decodeBook(Context context) {
		Book result = new Book();
		InputStream in = FileUtils.getInstance().getBookInputStream(context, BOOK_FILE);
		// A missing book.xml gives null rather than an empty Book.
		if (in == null)
			return null;
		try {
			XmlPullParser parser = parser(in);
			SectionEntity section = null;
			// End tags are skipped, so a Page is added to the last Section opened; Page elements
			// before any Section are dropped.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				String tag = parser.getName();
				if (tag.equals("Book")) {
					// Left null when absent, so the fallback below can tell that no start page was
					// given.
					result.setStartPageID(text(parser, "startPageID", null));
				} else if (tag.equals("BookInfo")) {
					result.getBookInfo().homePageID = text(parser, "homePageID", "");
					result.getBookInfo().backgroundMusicId = text(parser, "backgroundMusicId", "");
				} else if (tag.equals("Section")) {
					section = new SectionEntity();
					section.ID = text(parser, "ID", null);
					result.getSections().add(section);
				} else if (tag.equals("Page") && section != null) {
					// nextText returns the element's text and moves to its end tag.
					section.pages.add(parser.nextText().trim());
				} else if (tag.equals("Snapshot")) {
					SnapshotEntity snapshot = new SnapshotEntity();
					snapshot.id = text(parser, "id", "");
					snapshot.pageID = text(parser, "pageID", "");
					result.getSnapshots().add(snapshot);
				}
			}
		} catch (Exception e) {
			Log.e("wellavo", "decodeBook", e);
			return null;
		} finally {
			close(in);
		}
		// Fallback: with no startPageID and sections [s1: "p3", "p4"], the start page is "p3".
		// This runs outside the try, so a first section with no pages makes get(0) throw to the
		// caller.
		if (result.getStartPageID() == null && result.getSections().size() > 0)
			result.setStartPageID(result.getSections().get(0).pages.get(0));
		return result;
	}

	/**
	 * The page of that id, or null when the book has no such page file or it can't be read.
	 */
	public PageEntity decodePageEntity(Context context, String pageID) {
		// A null or empty id returns null before any file is looked up.
		if (StringUtils.isEmpty(pageID))
			return null;
		InputStream in = FileUtils.getInstance().getBookInputStream(context, PAGE_FOLDER + pageID + ".xml");
		if (in == null)
			return null;
		PageEntity page = new PageEntity();
		try {
			XmlPullParser parser = parser(in);
			ContainerEntity container = null;
			ComponentEntity component = null;
			AnimationEntity animation = null;
			PageEntity.GroupEntity group = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Clearing the animation on its end tag makes Point and KeyFrame elements outside
				// it be ignored; this check has to come before the start-tag filter, which skips
				// end tags. Container and component are never cleared, so a Behavior after an
				// Animation still goes to its component.
				if (event == XmlPullParser.END_TAG && parser.getName().equals("Animation")) {
					animation = null;
				}
				if (event != XmlPullParser.START_TAG)
					continue;
				String tag = parser.getName();
				if (tag.equals("Page")) {
					// The page keeps the requested id when its element has none.
					page.setID(text(parser, "ID", pageID));
					page.setWidth(number(parser, "width", 0));
					page.setHeight(number(parser, "height", 0));
					page.setType(text(parser, "type", null));
					page.setLinkPageID(text(parser, "linkPageID", ""));
					page.setSnapShotID(text(parser, "snapShotID", ""));
					page.setCashSnapshot(bool(parser, "cashSnapshot", false));
					// Navigation and turning pages by hand are on unless the page turns them off.
					page.setEnableNavigation(bool(parser, "enableNavigation", true));
					page.enablePageTurnByHand = bool(parser, "enablePageTurnByHand", true);
					page.IsGroupPlay = bool(parser, "IsGroupPlay", false);
				} else if (tag.equals("NavePageId")) {
					page.getNavePageIds().add(parser.nextText().trim());
				} else if (tag.equals("Background") || tag.equals("Container")) {
					container = new ContainerEntity();
					container.setID(text(parser, "ID", null));
					if (tag.equals("Background"))
						page.setBackground(container);
					else
						page.getContainers().add(container);
				} else if (tag.equals("Component") && container != null) {
					component = component(parser);
					// A container without its own ID takes the id of its component.
					if (container.getID() == null)
						container.setID(component.componentId);
					container.setComponent(component);
				} else if ((tag.equals("SourceID") || tag.equals("DownID")) && component instanceof MoudleComponentEntity) {
					MoudleComponentEntity moudle = (MoudleComponentEntity) component;
					(tag.equals("SourceID") ? moudle.getSourceIDList() : moudle.getDownIDList()).add(parser.nextText().trim());
				} else if (tag.equals("Animation") && component != null) {
					animation = animation(parser);
					component.anims.add(animation);
				} else if (tag.equals("Point") && animation != null) {
					animation.Points.add(new PointF(number(parser, "x", 0), number(parser, "y", 0)));
				} else if (tag.equals("KeyFrame") && animation != null) {
					animation.keyFrames.add(keyFrame(parser));
				} else if (tag.equals("Behavior") && component != null) {
					BehaviorEntity behavior = new BehaviorEntity();
					behavior.EventName = text(parser, "EventName", "");
					behavior.EventValue = text(parser, "EventValue", "");
					behavior.FunctionName = text(parser, "FunctionName", "");
					// With no FunctionObjectID the behavior acts on the component that owns it;
					// triggerComponentID is set to that owner in every case.
					behavior.FunctionObjectID = text(parser, "FunctionObjectID", component.componentId);
					behavior.Value = text(parser, "Value", "");
					behavior.triggerComponentID = component.componentId;
					component.behaviors.add(behavior);
				} else if (tag.equals("Sequence")) {
					// A new Sequence replaces the previous one; Group elements before any Sequence
					// are skipped.
					page.setSequence(new PageEntity.SequenceEntity());
				} else if (tag.equals("Group") && page.getSequence() != null) {
					group = new PageEntity.GroupEntity();
					page.getSequence().Group.add(group);
				} else if (tag.equals("ContainerID") && group != null) {
					group.ContainerID.add(parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			// Any parse failure, including a NumberFormatException from number(), discards the
			// partly built page.
			Log.e("wellavo", "decodePageEntity " + pageID, e);
			return null;
		} finally {
			close(in);
		}
		return page;
	}

	/**
	 * The className picks the entity's kind: GIFs, local video, SWF files and modules
	 * ("moduleuicomponent." ids) have their own.
	 */
	private ComponentEntity component(XmlPullParser parser) {
		// The checks run in order and the first match wins: GIF suffixes, then video, then SWF,
		// then the module prefix; e.g. "a.wellavoVideo::X" gives a VideoComponentEntity.
		ComponentEntity entity;
		String className = text(parser, "className", "");
		if (className.endsWith("::WellavoGifComponent") || className.endsWith("::WellavoWipeGifComponent")) {
			GifComponentEntity gif = new GifComponentEntity();
			gif.IsPlayOnetime = bool(parser, "IsPlayOnetime", false);
			entity = gif;
		} else if (className.contains(".wellavoVideo::")) {
			VideoComponentEntity video = new VideoComponentEntity();
			video.setVideoControlBarIsShow(bool(parser, "videoControlBarIsShow", false));
			entity = video;
		} else if (className.contains(".wellavoSWF::")) {
			entity = new SWFFileEntity();
		} else if (className.startsWith("moduleuicomponent.")) {
			MoudleComponentEntity moudle = new MoudleComponentEntity();
			moudle.setItemWidth((int) number(parser, "itemWidth", 0));
			moudle.setItemHeight((int) number(parser, "itemHeight", 0));
			entity = moudle;
		} else {
			entity = new ComponentEntity();
		}
		// Every attribute is copied as raw text before the typed fields are read, so properties
		// also holds the typed attributes as strings.
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			entity.properties.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		entity.componentId = text(parser, "componentId", null);
		entity.className = className;
		entity.localSourceId = text(parser, "localSourceId", null);
		// Positions are truncated to int, e.g. "12.7" gives 12.
		entity.x = (int) number(parser, "x", 0);
		entity.y = (int) number(parser, "y", 0);
		entity.width = number(parser, "width", 0);
		entity.height = number(parser, "height", 0);
		// Without oldWidth/oldHeight the size just read is used, e.g. width 200 gives oldWidth
		// 200.
		entity.oldWidth = number(parser, "oldWidth", entity.width);
		entity.oldHeight = number(parser, "oldHeight", entity.height);
		entity.rotation = number(parser, "rotation", 0);
		entity.alpha = number(parser, "alpha", 1);
		entity.autoLoop = bool(parser, "autoLoop", false);
		entity.isHideAtBegining = bool(parser, "isHideAtBegining", false);
		entity.isPlayAnimationAtBegining = bool(parser, "isPlayAnimationAtBegining", false);
		entity.isPlayVideoOrAudioAtBegining = bool(parser, "isPlayVideoOrAudioAtBegining", false);
		entity.isPushBack = bool(parser, "isPushBack", false);
		entity.isStroyTelling = bool(parser, "isStroyTelling", false);
		entity.animationRepeat = (int) number(parser, "animationRepeat", 1);
		return entity;
	}

	private AnimationEntity animation(XmlPullParser parser) {
		AnimationEntity a = new AnimationEntity();
		a.AnimationType = text(parser, "AnimationType", null);
		// Fields that have defaults in AnimationEntity pass them as the fallback, so absent
		// attributes keep "", "0", "false" and "1".
		a.AnimationEnterOrQuit = text(parser, "AnimationEnterOrQuit", a.AnimationEnterOrQuit);
		a.ClassName = text(parser, "ClassName", null);
		a.CustomProperties = text(parser, "CustomProperties", null);
		a.Delay = text(parser, "Delay", a.Delay);
		a.Duration = text(parser, "Duration", a.Duration);
		a.EaseType = text(parser, "EaseType", null);
		a.IsKeep = text(parser, "IsKeep", a.IsKeep);
		a.Repeat = text(parser, "Repeat", a.Repeat);
		return a;
	}

	private SeniorAnimationEntity keyFrame(XmlPullParser parser) {
		SeniorAnimationEntity k = new SeniorAnimationEntity();
		k.mX = number(parser, "mX", 0);
		k.mY = number(parser, "mY", 0);
		k.mWidth = number(parser, "mWidth", 0);
		k.mHeight = number(parser, "mHeight", 0);
		// Alpha defaults to 1 (opaque); every other key frame value defaults to 0.
		k.mAlpha = number(parser, "mAlpha", 1);
		k.mDegree = number(parser, "mDegree", 0);
		k.mDuration = number(parser, "mDuration", 0);
		return k;
	}

	private static XmlPullParser parser(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// The stream is decoded as UTF-8 whatever its XML declaration says.
		parser.setInput(in, "UTF-8");
		return parser;
	}

	private static void close(InputStream in) {
		try {
			// Errors on close are swallowed, so they can't replace the decoded result or the
			// exception already being handled.
			in.close();
		} catch (Exception e) {
		}
	}

	private static String text(XmlPullParser parser, String name, String def) {
		// A null namespace matches attributes that have no namespace prefix.
		String value = parser.getAttributeValue(null, name);
		// A missing or empty value gives def; any other value is trimmed.
		return StringUtils.isEmpty(value) ? def : value.trim();
	}

	private static float number(XmlPullParser parser, String name, float def) {
		String value = text(parser, name, null);
		// " 1.5 " is trimmed and gives 1.5; text that is not a number throws, and the caller's try
		// catches it.
		return value == null ? def : Float.parseFloat(value);
	}

	private static boolean bool(XmlPullParser parser, String name, boolean def) {
		String value = text(parser, name, null);
		// parseBoolean is true only for "true" in any letter case, so "yes" gives false, while a
		// missing attribute gives def.
		return value == null ? def : Boolean.parseBoolean(value);
	}
}
