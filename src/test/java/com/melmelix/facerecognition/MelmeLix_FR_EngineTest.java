/*
 * Checks the engine's status codes and feature matching on synthetic 64 by 48 images. The tests
 * expect 0 on success, 2 for rejected arguments, 5 when the engine is not started and 0x7001 for a
 * refused activation. Since both activation attempts are refused, start forces the private handle
 * field so the remaining calls can run; JUnit builds a fresh engine for each test.
 */
package com.melmelix.facerecognition;

import static com.melmelix.facerecognition.MelmeLix_FR_Engine.*;
import static org.junit.Assert.*;

import android.graphics.Rect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MelmeLix_FR_EngineTest {
	MelmeLix_FR_Engine engine = new MelmeLix_FR_Engine();

	/** A bright oval face with two dark eyes, or its negative. */
	int extract(int format, boolean negative, MelmeLix_FR_Face face) {
		// 64 by 48 is 3072 pixels; NV21 adds half as many chroma bytes, giving 4608, while BGR24
		// needs three bytes per pixel.
		int px = format == CP_PAF_NV21 ? 1 : 3;
		byte[] data = new byte[4608 * px];
		for (int i = 0; i < 3072; i++) {
			int dx = i % 64 - 32, dy = i / 64 - 24, eye = Math.abs(dx) - 8;
			// Bright inside the ellipse dx²+2dy²<400, dark within radius 3 of the eyes at (±8,
			// -6); at the centre, 64+36>=9 and 0<400 give 210.
			int v = eye * eye + (dy + 6) * (dy + 6) >= 9 && dx * dx + dy * dy * 2 < 400 ? 210 : 40;
			for (int k = 0; k < px; k++)
				data[px * i + k] = (byte) (negative ? 255 - v : v);
		}
		// The rectangle spans x 8..56 and y 4..44, enclosing the ellipse at x 12..52 and y about
		// 10..38.
		return engine.MelmeLix_FR_ExtractFRFeature(data, 64, 48, format, new Rect(8, 4, 56, 44), MELMELIX_FR_FOC_0, face).getCode();
	}

	void start() throws Exception {
		java.lang.reflect.Field handle = MelmeLix_FR_Engine.class.getDeclaredField("handle");
		handle.setAccessible(true);
		handle.setLong(engine, 1);
	}

	@Test
	public void startRefusesEveryActivationCode() {
		assertEquals(0x7001, engine.MelmeLix_FR_InitialEngine("code".getBytes(), 4).getCode());
		assertEquals(0x7001, engine.MelmeLix_FR_InitialEngine("other".getBytes(), 5).getCode());
		// A refused start leaves the engine unstarted, so the version call still reports 5.
		assertEquals(5, engine.MelmeLix_FR_GetVersion(new MelmeLix_FR_Version()).getCode());
	}

	@Test
	public void argumentsAreCheckedBeforeTheEngine() {
		MelmeLix_FR_Face face = new MelmeLix_FR_Face();
		MelmeLix_FR_Matching score = new MelmeLix_FR_Matching();
		// The preset score shows that a rejected match leaves it unchanged.
		score.mScore = 0.5f;
		assertEquals(2, engine.MelmeLix_FR_ExtractFRFeature(null, 0, 0, CP_PAF_NV21, null, 1, face).getCode());
		assertEquals(2, extract(CP_PAF_NV21, false, new MelmeLix_FR_Face(new byte[1027])));
		assertEquals(2, engine.MelmeLix_FR_FacePairMatching(face, null, score).getCode());
		assertEquals(0.5f, score.getScore(), 0);
		// Valid arguments on an unstarted engine give 5, so argument checks come first.
		assertEquals(5, extract(CP_PAF_NV21, false, face));
		assertEquals(5, engine.MelmeLix_FR_FacePairMatching(face, face, score).getCode());
		assertEquals(5, engine.MelmeLix_FR_UninitialEngine().getCode());
	}

	@Test
	public void extractsAndMatchesFeatures() throws Exception {
		start();
		MelmeLix_FR_Face nv21 = new MelmeLix_FR_Face(), bgr = new MelmeLix_FR_Face(), other = new MelmeLix_FR_Face();
		assertEquals(0, extract(CP_PAF_NV21, false, nv21));
		assertEquals(0, extract(CP_PAF_BGR24, false, bgr));
		assertEquals(0, extract(CP_PAF_BGR24, true, other));
		MelmeLix_FR_Matching same = new MelmeLix_FR_Matching(), different = new MelmeLix_FR_Matching();
		engine.MelmeLix_FR_FacePairMatching(nv21, bgr, same);
		engine.MelmeLix_FR_FacePairMatching(nv21, other, different);
		// One pattern matches itself across both formats, while its negative scores below 0.8.
		assertEquals(1, same.getScore(), 0.01);
		assertTrue(different.getScore() < 0.8);
	}

	@Test
	public void readsTheVersion() throws Exception {
		start();
		MelmeLix_FR_Version version = new MelmeLix_FR_Version();
		assertEquals(0, engine.MelmeLix_FR_GetVersion(version).getCode());
		assertNotNull(version.toString());
		assertTrue(version.getFeatureLevel() > 0);
	}

	@Test
	public void shutsDown() throws Exception {
		start();
		assertEquals(0, engine.MelmeLix_FR_UninitialEngine().getCode());
		// After shutdown, a second shutdown and an extraction both report an unstarted engine.
		assertEquals(5, engine.MelmeLix_FR_UninitialEngine().getCode());
		assertEquals(5, extract(CP_PAF_NV21, false, new MelmeLix_FR_Face()));
	}
}
