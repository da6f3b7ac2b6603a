package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The engine's files: assets, its documents folder and the folder calls. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void resources() throws Exception {
		GameActivity activity = GameHost.start();
		GameService service = GameService.getInstance();
		String docs = service.docPath();
		assertEquals(new File(activity.getApplicationInfo().dataDir, "files").getPath(), docs);

		String saves = docs + "/saves";
		assertFalse(service.isFileExists(saves));
		assertTrue(service.createDirectory(saves));
		assertTrue(service.isFileExists(saves));
		File save = new File(saves, "level.json.amr");
		try (FileOutputStream out = new FileOutputStream(save)) {
			out.write("{\"level\":7}".getBytes("UTF-8"));
		}
		assertEquals("level.json.amr,f\n", service.getDirList(saves));
		assertTrue(service.getDirList(docs).contains("saves,d\n"));
		assertEquals("", service.getDirList(docs + "/none"));

		// the engine names a documents file without the leading slash; .json reads .json.amr
		String asset = "resolution/1080x1920/splash_DD.png";
		long size = new File(System.getProperty("build.dir"), "../src/main/assets/" + asset).length();
		GameHost.clearEngine();
		service.loadResource(saves.substring(1) + "/level.json", 1);
		service.loadResource(asset, 2);
		service.loadResource("resolution/none.png", 3);
		assertEquals("loadResourceCallback(1, byte[11], 11)", GameHost.waitFor("loadResourceCallback(1,"));
		assertEquals("loadResourceCallback(2, byte[" + size + "], " + size + ")", GameHost.waitFor("loadResourceCallback(2,"));
		assertEquals("loadResourceCallback(3, byte[0], 0)", GameHost.waitFor("loadResourceCallback(3,"));

		assertEquals(size, service.getAssetFileDescriptor(asset).getLength());
		assertNull(service.getAssetFileDescriptor("resolution/none.png"));

		assertTrue(service.deleteFile(save.getPath()));
		assertFalse(service.isFileExists(save.getPath()));
		assertFalse(service.deleteFile(save.getPath()));
	}
}
