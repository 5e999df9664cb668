/*
 * Checks the activity's asset and native-file hashing through the GetMd5 packet the game sends,
 * plus line-stripped asset reads and the device UUID's persistence. Each test starts a fresh
 * activity whose nativeLibraryDir points at a temp folder. The folder holds libgame.so at the top
 * and arm/config.txt one level down, so native files, even nested ones, can be told apart from
 * assets.
 */
package com.cylatra.sail3d;

import static com.cylatra.sail3d.UnityPlayerActivityTest.answerTo;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
	private UnityPlayerActivity activity;

	@Before
	public void startWithANativeLibraryDir() throws Exception {
		activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		// Set as a device's installer would: one library, and a file with an asset's name, a level down.
		File dir = Files.createTempDirectory("lib").toFile();
		Files.writeString(new File(dir, "libgame.so").toPath(), "lib");
		Files.writeString(Files.createDirectory(dir.toPath().resolve("arm")).resolve("config.txt"), "native");
		activity.getApplicationInfo().nativeLibraryDir = dir.getPath();
	}

	/**
	 * Every GetMd5 answer is a SearchCallback whose param is itself JSON text mapping file names
	 * to hashes, so it is parsed a second time.
	 */
	private JSONObject hashesSentFor(String packet) throws Exception {
		JSONObject reply = answerTo(activity, packet);
		assertEquals("SearchCallback", reply.getString("callBackHandle"));
		return new JSONObject(reply.getString("param"));
	}

	@Test
	public void getMd5HashesTheAssetsWithTheSuffixAndEveryNativeFile() throws Exception {
		JSONObject hashes = hashesSentFor("{\"eventName\":\"GetMd5\",\"param\":\".txt\"}");
		// Assets keep their path inside the assets folder, while native files are keyed by bare
		// name, even when found a level down.
		assertEquals("5bcec71c6942e83cdd6275cf43fa7633", hashes.getString("data/level.txt"));
		assertEquals("e8acc63b1e238f3255c900eed37254b8", hashes.getString("libgame.so"));
		// The native file of the same name wins over the asset.
		assertEquals("8e5f3adee38c8fccc13c1f3be0143796", hashes.getString("config.txt"));
		// notes.md lacks the .txt suffix, so the param filters assets. libgame.so shows that
		// native files are hashed whatever their suffix.
		assertFalse(hashes.has("notes.md"));
	}

	@Test
	public void getMd5WithNoParamHashesEveryAsset() throws Exception {
		// With no param, every asset is hashed, whatever its suffix.
		JSONObject hashes = hashesSentFor("{\"eventName\":\"GetMd5\"}");
		assertEquals("4358b5009c67d0e31d7fbf1663fcd3bf", hashes.getString("notes.md"));
		assertEquals("5bcec71c6942e83cdd6275cf43fa7633", hashes.getString("data/level.txt"));
	}

	@Test
	public void assetsAreReadAsBytesAndAsTextWithoutLineEnds() {
		assertArrayEquals("first line\nsecond line\n".getBytes(), activity.ReadAllBytes("config.txt"));
		assertEquals("first linesecond line", activity.getFromAssets("config.txt"));
		// A missing asset gives null bytes but empty text.
		assertNull(activity.ReadAllBytes("missing.txt"));
		assertEquals("", activity.getFromAssets("missing.txt"));
	}

	@Test
	public void deviceUuidStaysTheSameAfterARestart() {
		String uuid = activity.GetDeveceUUID();
		assertEquals(uuid, activity.GetDeveceUUID());
		// A second activity builds a new factory, so equality here shows the id was read back from
		// SharedPreferences.
		assertEquals(uuid, Robolectric.setupActivity(UnityPlayerActivity.class).GetDeveceUUID());
	}
}
