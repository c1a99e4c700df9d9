/*
 * Decodes the bundled book and several of its pages through BookDecoder and checks the fields as
 * they are written. It then decodes a page written to a temporary folder to check what empty
 * attributes turn into, and checks PageEntityController's page cache. IsResourceSD, isCacheEnabled
 * and BOOK_PATH are static settings that the tests change, so reset puts them back after each
 * test.
 */
package com.wellavo.android.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellavo.android.book.entity.AnimationEntity;
import com.wellavo.android.book.entity.BehaviorEntity;
import com.wellavo.android.book.entity.Book;
import com.wellavo.android.book.entity.ComponentEntity;
import com.wellavo.android.book.entity.GifComponentEntity;
import com.wellavo.android.book.entity.PageEntity;
import com.wellavo.android.book.entity.moudle.MoudleComponentEntity;
import com.wellavo.android.common.BookSetting;
import com.wellavo.android.common.WellavoSetting;
import com.wellavo.android.controller.PageEntityController;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookDecoderTest {
	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test instance is built, before any test points BOOK_PATH at the temporary
	 * folder.
	 */
	private final String bookPath = BookSetting.BOOK_PATH;

	@After
	public void reset() {
		WellavoSetting.IsResourceSD = false;
		WellavoSetting.isCacheEnabled = true;
		BookSetting.BOOK_PATH = bookPath;
	}

	@Test
	public void bundledBookDecodesAsWritten() {
		Book book = BookDecoder.getInstance().decodeBook(context);
		assertEquals("p1", book.getStartPageID());
		assertEquals("p1", book.getBookInfo().homePageID);
		assertEquals("media/music.wav", book.getBookInfo().backgroundMusicId);
		assertEquals("s2", book.getSections().get(1).ID);
		assertEquals("p3v", book.getSections().get(1).getPages().get(0));
		assertEquals(Arrays.asList("p1", "p2", "p3"), book.getSections().get(0).getPages());
		assertEquals("p3", book.getSnapshots().get(2).pageID);
		assertEquals("snapshots/p3.png", book.getSnapshots().get(2).id);

		PageEntity p1 = BookDecoder.getInstance().decodePageEntity(context, "p1");
		assertEquals(640f, p1.getWidth(), 0);
		assertEquals("PAGE_TYPE_VER", p1.getType());
		assertEquals("images/bg_cream.png", p1.getBackground().getComponent().localSourceId);
		// Five containers; the background is held apart from them.
		assertEquals(5, p1.getContainers().size());
		ComponentEntity square = p1.getContainers().get(1).getComponent();
		assertEquals("p1_square", square.getComponentId());
		assertEquals(60, square.x);
		assertTrue(square.isPlayAnimationAtBegining);
		AnimationEntity fade = square.getAnims().get(0);
		assertEquals("ANIMATION_FADEIN", fade.AnimationType);
		assertEquals("1000", fade.Duration);
		// The fifth container's first behaviour is the GO button's click.
		BehaviorEntity go = p1.getContainers().get(4).getComponent().behaviors.get(0);
		assertEquals("BEHAVIOR_ON_CLICK", go.EventName);
		assertEquals("FUNCTION_GOTO_PAGE", go.FunctionName);
		assertEquals("p4", go.Value);
		// no target written: the component itself
		assertEquals("p1_go", go.FunctionObjectID);

		// p2's sub pages, in the order written.
		assertEquals(Arrays.asList("p2a", "p2b"), BookDecoder.getInstance().decodePageEntity(context, "p2").getNavePageIds());
		assertEquals("p3v", BookDecoder.getInstance().decodePageEntity(context, "p3").getLinkPageID());
		PageEntity p4 = BookDecoder.getInstance().decodePageEntity(context, "p4");
		assertTrue(p4.IsGroupPlay);
		// The sequence's second group plays these two containers together.
		assertEquals(Arrays.asList("p4_circle", "p4_triangle"), p4.getSequence().Group.get(1).ContainerID);
	}

	@Test
	public void unknownPageAndEmptyFieldsFromStorage() throws Exception {
		// An unknown page id gives null rather than an exception; this is still read from the
		// bundled book.
		assertNull(BookDecoder.getInstance().decodePageEntity(context, "nopage"));
		// The file goes to pages/t.xml under the folder, and BOOK_PATH below gets a trailing slash
		// because the decoder is expected to join "pages/t.xml" to it.
		new File(folder.getRoot(), "pages").mkdir();
		FileWriter w = new FileWriter(new File(folder.getRoot(), "pages/t.xml"));
		w.write("<Page ID=\"t\" width=\"100\" height=\"\" linkPageID=\"\" enableNavigation=\"\">"
				+ "<Container ID=\"c\"><Component componentId=\"c\" x=\"\" alpha=\"\""
				+ " className=\"com.wellavo.flex.components.objects.wellavoImage::WellavoGifComponent\" IsPlayOnetime=\"true\">"
				+ "<Animation AnimationType=\"ANIMATION_FADEIN\" Delay=\"\" Repeat=\"\"/></Component></Container>"
				+ "<Container ID=\"m\"><Component componentId=\"m\" className=\"moduleuicomponent.mousescroll::WellavoMouseHorScrollUIComponent\" itemHeight=\"50\">"
				+ "<SourceID>images/a.png</SourceID><SourceID>images/b.png</SourceID></Component></Container></Page>");
		w.close();
		// With IsResourceSD on, the decoder is expected to read the page from BOOK_PATH instead of
		// the bundled book.
		WellavoSetting.IsResourceSD = true;
		BookSetting.BOOK_PATH = folder.getRoot().getPath() + "/";

		PageEntity page = BookDecoder.getInstance().decodePageEntity(context, "t");
		// callers compare the link page with "" and parse the animation numbers
		assertEquals("", page.getLinkPageID());
		// An empty enableNavigation attribute counts as enabled.
		assertTrue(page.isEnableNavigation());
		// A page without a sequence element has a null sequence.
		assertNull(page.getSequence());
		ComponentEntity gif = page.getContainers().get(0).getComponent();
		// The className ending in WellavoGifComponent yields a GifComponentEntity, and its
		// IsPlayOnetime attribute is kept.
		assertTrue(((GifComponentEntity) gif).isIsPlayOnetime());
		// The empty attributes become defaults: x is 0, alpha is 1, Delay is "0" and Repeat is
		// "1". The numbers are kept as strings that callers still parse.
		assertEquals(0, gif.x);
		assertEquals(1f, gif.alpha, 0);
		assertEquals(0, Long.parseLong(gif.getAnims().get(0).Delay));
		assertEquals(1, Integer.parseInt(gif.getAnims().get(0).Repeat));
		MoudleComponentEntity moudle = (MoudleComponentEntity) page.getContainers().get(1).getComponent();
		// The mousescroll class name yields a MoudleComponentEntity, with itemHeight read as an
		// int and the SourceID children kept in order.
		assertEquals(50, moudle.getItemHeight());
		assertEquals(Arrays.asList("images/a.png", "images/b.png"), moudle.getSourceIDList());
	}

	@Test
	public void pageCacheKeepsPagesOnlyWhenEnabled() {
		PageEntityController pages = PageEntityController.getInstance();
		// With the cache on, two reads of p5 return the same instance.
		assertSame(pages.getPageEntityByPageId(context, "p5"), pages.getPageEntityByPageId(context, "p5"));
		WellavoSetting.isCacheEnabled = false;
		// With the cache off, each read decodes a new instance, which is still a full page.
		PageEntity first = pages.getPageEntityByPageId(context, "p5");
		assertNotSame(first, pages.getPageEntityByPageId(context, "p5"));
		assertEquals("p5", first.getID());
		assertFalse(first.getContainers().isEmpty());
	}
}
