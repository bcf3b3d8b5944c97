/*
 * Checks the image file filter's matching and descriptions, the display modes and equality of
 * Item, the default form of AbstractBean, and how ConfigurationExcel reads "attribute - column"
 * entries.
 */
package utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class ItemsAndFiltersTest {

	@Test
	void imageFilter() {
		File folder = new File(System.getProperty("java.io.tmpdir"));
		ImageFilter all = new ImageFilter(ImageFilter.ALL);
		// Extensions match without regard to case.
		for (String name : new String[] { "a.png", "a.GIF", "a.jpeg", "a.tif" })
			assertTrue(all.accept(new File(name)), name);
		assertFalse(all.accept(new File("a.txt")));
		assertFalse(all.accept(new File("noextension")));
		// A directory passes the filter whatever its name.
		assertTrue(all.accept(folder));
		assertEquals("Uniquement les images (*.jpg | *.jpeg | *.tif | *.tiff | *.png)", all.getDescription());

		for (String type : new String[] { "jpg", "JPG", "jpeg" }) {
			ImageFilter jpeg = new ImageFilter(type);
			assertTrue(jpeg.accept(new File("a.jpeg")), type);
			assertTrue(jpeg.accept(new File("a.JPG")), type);
			assertFalse(jpeg.accept(new File("a.png")), type);
			assertEquals("Uniquement les images jpeg (*.jpg | *.jpeg)", jpeg.getDescription());
		}
		for (String type : new String[] { "tif", "tiff" }) {
			ImageFilter tiff = new ImageFilter(type);
			assertTrue(tiff.accept(new File("a.tif")) && tiff.accept(new File("a.TIFF")), type);
			assertFalse(tiff.accept(new File("a.png")), type);
			assertEquals("Uniquement les images tiff (*.tif | *.tiff)", tiff.getDescription());
		}
		ImageFilter png = new ImageFilter("png");
		assertTrue(png.accept(new File("a.png")));
		assertFalse(png.accept(new File("a.gif")));
		assertEquals("Uniquement les images png (*.png)", png.getDescription());
		// An unknown type falls back to ALL.
		assertEquals(ImageFilter.ALL, new ImageFilter("bmp").getImageType());
	}

	@Test
	void itemsBeansAndExcelMapping() {
		// The third argument is what TO_STRING_OBJECT_VALUE shows; by default toString gives the
		// value.
		Item item = new Item("n", "v", 5);
		assertEquals("v", item.toString());
		item.setToStringType(Item.TO_STRING_NAME);
		assertEquals("n", item.toString());
		item.setToStringType(Item.TO_STRING_NAME_VALUE);
		assertEquals("n => v", item.toString());
		item.setToStringType(Item.TO_STRING_OBJECT_VALUE);
		assertEquals("5", item.toString());
		// Equality depends on the name alone: a different value still compares equal, a different
		// name does not.
		assertEquals(item, new Item("n", "other"));
		assertNotEquals(item, new Item("m", "v"));

		// An anonymous subclass starts in form 1; selecting form 2 clears the other two.
		AbstractBean bean = new AbstractBean() {};
		assertTrue(bean.isToStringForm1());
		bean.setToStringForm(AbstractBean.TO_STRING_FORM_2);
		assertTrue(bean.isToStringForm2() && !bean.isToStringForm1() && !bean.isToStringForm0());

		ConfigurationExcel configuration = new ConfigurationExcel();
		configuration.addAttributColumn("name - B");
		// An entry without the " - " separator is ignored, so the map holds only "name", and an
		// unknown attribute gives "".
		configuration.addAttributColumn("no separator");
		assertEquals("name - B", configuration.getAttributColumnAsString("name"));
		assertEquals("", configuration.getAttributColumnAsString("other"));
		assertEquals(1, configuration.getMapAttributsColumns().size());
	}
}
