/*
 * Keeps a 3D model in static arrays and draws it through EditorCanvas.gfx. ipoint and ipoly, the
 * mesh and scene loaders, or loadmodel fill model_vert and model_poly, and the colours go to
 * buff_poly_color. init must run first to build the sine and cosine tables and the window. Each
 * draw copies the model into buff_vert and buff_poly, turns it by camr, shifts it by cam and
 * projects it into screen_vert. It then sorts the polygons by depth and paints them, and puts the
 * obj2 sprites and any point labels on top.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class graph {
	public static int r = 0;
	public static int g = 0;
	public static int b = 0;

	/**
	 * Viewer distance read by project; init sets it to -250.
	 */
	public static int dist = 0;
	public static int max_dist = 0;
	public static int min_dist = 0;
	/**
	 * Camera offset subtracted from every point after rotation, by buff_to_buff2 and by the sprite
	 * path.
	 */
	public static Vertex cam = new Vertex();
	/**
	 * Camera turn in degrees. draw passes camr.x to rot2 and camr.y to rot, and cle scrolls the
	 * backgrounds by camr.y. Both values index sina and cosa directly, so they must stay within
	 * 0..360.
	 */
	public static Vertex camr = new Vertex();
	/**
	 * Drawing window set by setwin; win_w2 and win_h2 are its half sizes.
	 */
	public static int win_x = 0;
	public static int win_y = 0;
	public static int win_w = 0;
	public static int win_h = 0;
	public static int win_w2 = 0;
	public static int win_h2 = 0;
	/**
	 * Highest polygon and point index in use; the loops here run up to and including them.
	 */
	public static int poly_count = 0;
	public static int point_count = 0;
	public static int last_point = 0;
	/**
	 * Polygon index that epoly paints in a random colour instead of its stored one.
	 */
	public static int select = 0;
	/**
	 * Polygon tables take indices 0..1200 and point tables 0..300. buff_poly_color is the only
	 * colour store: epoly reads it and the loaders and scenesave use it.
	 */
	public static PolyColor buff_poly_color[] = new PolyColor[1201];
	public static Poly buff_poly[] = new Poly[1201];
	public static Poly model_poly[] = new Poly[1201];
	public static Vertex screen_vert[] = new Vertex[301];
	/**
	 * Depth key per polygon, written by buff_to_buff and sorted by drawpoly.
	 */
	public static int buff_sz[] = new int[1201];
	public static Vertex buff_vert[] = new Vertex[301];
	public static Vertex model_vert[] = new Vertex[301];
	/**
	 * Sprite slots that draw places; a slot is drawn while its v is nonzero.
	 */
	public static Obj2d obj2[] = new Obj2d[51];
	/**
	 * img2d[0] is the texture p3t passes on and the icon init loads, while draw picks img2d[1..10]
	 * by sprite depth.
	 */
	public static Image img2d[] = new Image[11];
	public static Image txrs;
	/**
	 * Backgrounds 0..2, drawn by cle once setfon has set fon_on to 1.
	 */
	public static Image fon[] = new Image[11];
	public static int fon_on = 0;
	public static int bitmap[][] = new int[6][6];
	/**
	 * Per-degree tables for 0..360, filled by init and read by rot and rot2.
	 */
	public static int sina[] = new int[361];
	public static int cosa[] = new int[361];
	/**
	 * Switches tested as nonzero: light adds depth shading, clear makes draw call cle, points
	 * labels each point, and textured swaps fills for outlines.
	 */
	public static int light = 0;
	public static int clear = 0;
	public static int points = 0;
	public static int setka = 0;
	public static int textured = 0;
	public static int game_mode = 0;

	// fill every buffer slot up front; EditorCanvas.loopIndex[0] is the shared loop counter
	static {
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 1200; EditorCanvas.loopIndex[0]++) {
			buff_poly_color[EditorCanvas.loopIndex[0]] = new PolyColor();
		}
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 1200; EditorCanvas.loopIndex[0]++) {
			buff_poly[EditorCanvas.loopIndex[0]] = new Poly();
		}
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 1200; EditorCanvas.loopIndex[0]++) {
			model_poly[EditorCanvas.loopIndex[0]] = new Poly();
		}
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 300; EditorCanvas.loopIndex[0]++) {
			buff_vert[EditorCanvas.loopIndex[0]] = new Vertex();
		}
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 300; EditorCanvas.loopIndex[0]++) {
			model_vert[EditorCanvas.loopIndex[0]] = new Vertex();
		}
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 300; EditorCanvas.loopIndex[0]++) {
			screen_vert[EditorCanvas.loopIndex[0]] = new Vertex();
		}
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 50; EditorCanvas.loopIndex[0]++) {
			obj2[EditorCanvas.loopIndex[0]] = new Obj2d();
		}
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 10; EditorCanvas.loopIndex[0]++) {
			img2d[EditorCanvas.loopIndex[0]] = Image.createImage(1, 1);
		}
		txrs = Image.createImage(1, 1);
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 10; EditorCanvas.loopIndex[0]++) {
			fon[EditorCanvas.loopIndex[0]] = Image.createImage(1, 1);
		}
	}

	//--------------------- служеюные -------------------------

	public static void textdraw(String str) throws Exception {
		// Paints a 20-pixel blue band across the middle of screenImage with str in white. It then
		// repaints and waits in serviceRepaints, so the message shows before the caller's long
		// work carries on.
		EditorCanvas.gfx.setColor(0, 0, 255);
		EditorCanvas.gfx.fillRect(0, EditorCanvas.screenImage.getHeight() / 2 - 10,
		EditorCanvas.screenImage.getWidth(), 20);
		EditorCanvas.gfx.setColor(255, 255, 255);
		EditorCanvas.gfx.drawString(str, 2, EditorCanvas.screenImage.getHeight() / 2
				- 8, Graphics.LEFT | Graphics.TOP);

		EditorCanvas c;
		c = EditorCanvas.canvas;
		c.repaint();
		c.serviceRepaints();

	}

	public static Vertex project(Vertex v) throws Exception {
		// The screen point is the window centre plus v.x times a factor mm, which comes from F.D
		// of dist and z + dist. y is subtracted, so larger y goes up the screen, and win_x and
		// win_y are added last. A zero z + dist is swapped for another value before F.D, and out.z
		// keeps the camera-space depth for the tests in epoly and draw.
		Vertex out = new Vertex();
		Vertex t = new Vertex();
		int z;
		int mm;
		z = F.fI(v.z + dist);
		if (z == F.fI(0)) {
			z = F.fI(0, 999);
		}
		mm = F.D(F.fI(dist), z);

		out.x = (int)F.tI(F.fI(win_w2) + F.M(F.fI(v.x), mm)) + win_x;
		out.y = (int)F.tI(F.fI(win_h2) - F.M(F.fI(v.y), mm)) + win_y;
		out.z = v.z;
		t = t.Copy(out);
		return t;
	}

	public static void sc(int i, int r, int g, int b) throws Exception {
		// Stores polygon i's colour; epoly reads it when painting and scenesave writes it out.
		buff_poly_color[i - 0].r = r;
		buff_poly_color[i - 0].g = g;
		buff_poly_color[i - 0].b = b;
	}

	public static void p2f(int x1, int y1, int x2, int y2) throws Exception {
		EditorCanvas.gfx.drawLine(x1, y1, x2, y2);
	}


	public static int max(int a, int b) throws Exception {
		int mr = 0;
		mr = (a > b) ? a : b;
		return mr;
	}


	public static int min(int a, int b) throws Exception {
		int mr = 0;
		mr = (a > b) ? b : a;
		return mr;
	}


	/**
	 * Orders the three corners by y and hands them top to bottom to Lib_gfx.draw_transformed with
	 * img2d[0].
	 */
	public static void p3t(int x1, int y1, int x2, int y2, int x3,
			int y3) throws Exception {

		
		int tx1 = 0;
		int tx2 = 0;
		int tx3 = 0;
		int ty1 = 0;
		int ty2 = 0;
		int ty3 = 0;

		int tmpx = 0;
		int tmpi = 0;

		int[] vsort = new int[3 + 1 - 1];
		int[] vsort2 = new int[3 + 1 - 1];

		vsort[1 - 1] = y1;
		vsort[2 - 1] = y2;
		vsort[3 - 1] = y3;
		vsort2[1 - 1] = 1;
		vsort2[2 - 1] = 2;
		vsort2[3 - 1] = 3;
		
		
		// This is a two-pass bubble sort that carries each corner's number in vsort2. With y = 30,
		// 10, 20, vsort2 ends as 2, 3, 1. The test is strict, so corners with equal y keep their
		// given order.
		for (int ii = 1; ii <=2; ii++) {
			for (int ij = 1; ij<=3-ii; ij++) {
				if (vsort[ij - 1]>vsort[ij+1-1]) {
					tmpx = vsort[ij - 1];
					vsort[ij - 1] = vsort[ij+1-1];
					vsort[ij+1-1] = tmpx;
					tmpi = vsort2[ij - 1];
					vsort2[ij - 1] = vsort2[ij+1-1];
					vsort2[ij+1-1] = tmpi;
				}
			}
		}
		
		

		// Each position holds exactly one of the ids 1..3, so every tx and ty pair gets set.
		if (vsort2[1 - 1] == 1) {
			tx1 = x1;
			ty1 = y1;
		}
		if (vsort2[1 - 1] == 2) {
			tx1 = x2;
			ty1 = y2;
		}
		if (vsort2[1 - 1] == 3) {
			tx1 = x3;
			ty1 = y3;
		}

		if (vsort2[2 - 1] == 1) {
			tx2 = x1;
			ty2 = y1;
		}
		if (vsort2[2 - 1] == 2) {
			tx2 = x2;
			ty2 = y2;
		}
		if (vsort2[2 - 1] == 3) {
			tx2 = x3;
			ty2 = y3;
		}

		if (vsort2[3 - 1] == 1) {
			tx3 = x1;
			ty3 = y1;
		}
		if (vsort2[3 - 1] == 2) {
			tx3 = x2;
			ty3 = y2;
		}
		if (vsort2[3 - 1] == 3) {
			tx3 = x3;
			ty3 = y3;
		}
		
		Lib_gfx.draw_transformed(img2d[0 - 0], tx1, ty1, tx2, ty2, tx3, ty3,
				tx1 + 2, ty1 + 2);
		
	}

	public static void p3f(int x1, int y1, int x2, int y2, int x3, int y3)
			throws Exception {
		Lib_gfx.filltriangle(x1, y1, x2, y2, x3, y3);
	}

	public static void p3e(int x1, int y1, int x2, int y2, int x3, int y3,
			int mode) throws Exception {
		// Outlines the triangle in the current colour; epoly uses this in place of a fill while
		// textured is set.
		EditorCanvas.gfx.drawLine(x1, y1, x2, y2);
		EditorCanvas.gfx.drawLine(x2, y2, x3, y3);
		EditorCanvas.gfx.drawLine(x3, y3, x1, y1);
	}

	public static void p4f(int x1, int y1, int x2, int y2, int x3, int y3,
			int x4, int y4) throws Exception {
		// Draws the closed outline 1-2-3-4-1 without filling it.
		EditorCanvas.gfx.drawLine(x1, y1, x2, y2);
		EditorCanvas.gfx.drawLine(x2, y2, x3, y3);
		EditorCanvas.gfx.drawLine(x3, y3, x4, y4);
		EditorCanvas.gfx.drawLine(x4, y4, x1, y1);
	}

	// --------------------- D3
	public static void buff_to_buff() throws Exception {
		// Runs first in draw. It points each buff_poly slot at the model polygon and takes depths
		// for 0..poly_count, then resets buff_vert to the model positions for 0..point_count. That
		// reset undoes the rotation and shift left by the previous draw.
		int i = 0;
		for (i = 0; poly_count >= i; i++) {
			// Only the references are copied, so each buff_poly slot becomes the same object as
			// its model_poly slot.
			buff_poly[i - 0] = model_poly[i - 0];
			// The depth is the integer mean of the three vertex z values, truncated toward zero:
			// -10, -11, -12 gives -11, and -1, 0, 0 gives 0. It reads buff_vert before buff_vert
			// is refreshed from model_vert below.
			buff_sz[i - 0] = (int)(buff_vert[buff_poly[i - 0].n1 - 0].z
					+ buff_vert[buff_poly[i - 0].n2 - 0].z + buff_vert[buff_poly[i
					- 0].n3
					- 0].z) / 3;
		}
		for (int i4 = 0; point_count >= i4; i4++) {
			buff_vert[i4 - 0].x = model_vert[i4 - 0].x;
			buff_vert[i4 - 0].y = model_vert[i4 - 0].y;
			buff_vert[i4 - 0].z = model_vert[i4 - 0].z;
		}
	}

	public static void buff_to_buff2() throws Exception {
		// Moves every point into camera space once roty has turned it; draw calls this between
		// roty and convert.
		int i5 = 0;
		for (i5 = 0; point_count >= i5; i5++) {
			buff_vert[i5 - 0].x = buff_vert[i5 - 0].x - cam.x;
			buff_vert[i5 - 0].y = buff_vert[i5 - 0].y - cam.y;
			buff_vert[i5 - 0].z = buff_vert[i5 - 0].z - cam.z;
		}
	}

	public static void buff_to_buff3() throws Exception {
		// The same shift as buff_to_buff2 plus 200 on z, so a point at cam.z ends at z = 200.
		int i5 = 0;
		for (i5 = 0; point_count >= i5; i5++) {
			buff_vert[i5 - 0].x = buff_vert[i5 - 0].x - cam.x;
			buff_vert[i5 - 0].y = buff_vert[i5 - 0].y - cam.y;
			buff_vert[i5 - 0].z = buff_vert[i5 - 0].z - cam.z + 200;
		}
	}

	public static void convert() throws Exception {
		int i = 0;
		// Index 0 is never projected; screen_vert slots 1..point_count are replaced with the Vertex returned by
		// project.
		for (i = 1; point_count >= i; i++) {
			screen_vert[i - 0] = project(buff_vert[i - 0]);
		}
	}

	public static void cle() throws Exception {
		// Clears the window to black, paints the full-screen gradient and, when fon_on is 1, draws
		// fon[0] at the corner and tiles fon[1] and fon[2] across by an offset tied to camr.y.
		int i = 0;
		EditorCanvas.gfx.setColor(0, 0, 0);
		EditorCanvas.gfx.fillRect(win_x, win_y, win_w, win_h);
		// This draws height/10 + 1 gray bands, each height/10 tall, lightening by 5 per band. With
		// a height of 320, that is 33 bands from 50 to 210. The backgrounds go over them.
		for (i = 0; EditorCanvas.screenImage.getHeight() / 10 >= i; i++) {
			EditorCanvas.gfx.setColor(i * 5 + 50, i * 5 + 50, i * 5 + 50);
			EditorCanvas.gfx.fillRect(0, i * EditorCanvas.screenImage.getHeight() / 10,
					EditorCanvas.screenImage.getWidth(),
					EditorCanvas.screenImage.getHeight() / 10);
		}
		if (fon_on == 1) {
			EditorCanvas.gfx.drawImage(fon[0 - 0], 0, 0, Graphics.LEFT | Graphics.TOP);
			// fon[1] moves 2 pixels per degree and repeats every 720 until x reaches 240. With
			// camr.y = 300 it starts at -120 and is drawn once.
			i = (camr.y - 360) * 2;
			while (i < 240) {
				EditorCanvas.gfx.drawImage(fon[1 - 0], i, 20, Graphics.LEFT
						| Graphics.TOP);
				i += 360 * 2;
			}
			// fon[2] moves 5 pixels per degree and repeats every 240. With camr.y = 300 it is
			// drawn at -300, -60 and 180.
			i = (camr.y - 360) * 5;
			while (i < 240) {
				EditorCanvas.gfx.drawImage(fon[2 - 0], i, 0, Graphics.LEFT
						| Graphics.TOP);
				i += 240;
			}
		}
	}

	public static void srndc() throws Exception {
		// Masking clears the sign bit, so % 255 gives each channel a value in 0..254.
		EditorCanvas.gfx.setColor((int)(EditorCanvas.RNG.nextInt() & Integer.MAX_VALUE) % 255,
				(int)(EditorCanvas.RNG.nextInt() & Integer.MAX_VALUE) % 255,
				(int)(EditorCanvas.RNG.nextInt() & Integer.MAX_VALUE) % 255);
	}

	public static void epoly(int i) throws Exception {
		// Paints polygon i. The selected polygon gets a fresh random colour on each call. Every
		// other polygon uses its stored colour, shifted by buff_sz/10 when light is on and clamped
		// to 0..255 per channel. For example, 200 at depth -600 gives a shade of -60 and ends as
		// 140.
		Vertex v1 = new Vertex();
		Vertex v2 = new Vertex();
		Vertex v3 = new Vertex();
		PolyColor color = new PolyColor();

		int i1 = 0;
		int i2 = 0;

		int shade = 0;

		if (select != i) {
			if (light != 0) {
				shade = (int)buff_sz[i - 0] / 10;
			}
			;

			color.r = buff_poly_color[i - 0].r + shade;
			if (color.r < 0)
				color.r = 0;
			if (color.r > 255)
				color.r = 255;
			color.g = buff_poly_color[i - 0].g + shade;
			if (color.g < 0)
				color.g = 0;
			if (color.g > 255)
				color.g = 255;
			color.b = buff_poly_color[i - 0].b + shade;
			if (color.b < 0)
				color.b = 0;
			if (color.b > 255)
				color.b = 255;
			EditorCanvas.gfx.setColor(color.r, color.g, color.b);
			

		} else {
			srndc();
		}

		v1 = screen_vert[buff_poly[i - 0].n1 - 0];
		v1 = new Vertex().Copy(v1);
		v2 = screen_vert[buff_poly[i - 0].n2 - 0];
		v2 = new Vertex().Copy(v2);
		v3 = screen_vert[buff_poly[i - 0].n3 - 0];
		v3 = new Vertex().Copy(v3);

		// The polygon is drawn only when no corner has projected z above 150. One such corner
		// drops the whole triangle, because there is no clipping.
		i2 = 150;
		i1 = 0;
		if (v1.z > i2)
			i1++;
		if (v2.z > i2)
			i1++;
		if (v3.z > i2)
			i1++;

		if (i1 == 0) {
			if (textured != 0) {
				p3e(v1.x, v1.y, v2.x, v2.y, v3.x, v3.y, 1);
			} else {
				p3f(v1.x, v1.y, v2.x, v2.y, v3.x, v3.y);
			}
		}

	}

	// ---------
	public static Vertex rot(Vertex v, int ay) throws Exception {
		// Turns v in the x-z plane by ay degrees from the sina and cosa tables and keeps y. init
		// must have filled the tables, and ay must be 0..360.
		Vertex m3 = new Vertex();
		Vertex m2 = new Vertex();
		m2.x = F.tI(F.M(F.fI(v.x), cosa[ay - 0]) + F.M(F.fI(v.z),
				sina[ay - 0]));
		m2.y = v.y;
		m2.z = -F.tI(F.M(F.fI(v.x), sina[ay - 0]) - F.M(F.fI(v.z),
				cosa[ay - 0]));
		m3 = m3.Copy(m2);
		return m3;
	}

	public static Vertex rot2(Vertex v, int az) throws Exception {
		// The same turn in the y-z plane by az degrees, keeping x.
		Vertex m3 = new Vertex();
		Vertex m2 = new Vertex();
		m2.x = v.x;
		m2.y = F.tI(F.M(F.fI(v.y), cosa[az - 0]) + F.M(F.fI(v.z),
				sina[az - 0]));
		m2.z = -F.tI(F.M(F.fI(v.y), sina[az - 0]) - F.M(F.fI(v.z),
				cosa[az - 0]));
		m3 = m3.Copy(m2);
		return m3;
	}

	public static void roty(int a, int b) throws Exception {
		// Applies rot by b, then rot2 by a, to every point 0..point_count and stores the returned
		// Vertex in each slot. draw passes camr.x as a and camr.y as b, so the turn about y comes
		// first, and swapping the two turns would give a different view.
		Vertex t = new Vertex();
		int k2 = 0;

		for (k2 = 0; point_count >= k2; k2++) {
			t = rot(buff_vert[k2 - 0], b);
			buff_vert[k2 - 0] = t;
			t = rot2(buff_vert[k2 - 0], a);
			buff_vert[k2 - 0] = t;

		}
	}

	// -------------
	public static void drawpoly() throws Exception {
		// Builds the index list si with keys sz2 taken from buff_sz through F.fI. It orders
		// polygons 1..poly_count by key and then paints them in that order with epoly.
		int max = 0;
		int i = 0;
		int j = 0;
		int tmp = 0;
		int tsz = 0;

		int[] si = new int[700 + 1];
		int[] sz2 = new int[700 + 1];

		for (i = 0; poly_count >= i; i++) {
			si[i - 0] = i;
			sz2[i - 0] = buff_sz[i - 0];
			sz2[i - 0] = F.fI(sz2[i - 0]);
		}

		// ~textured is zero only when textured is -1, so -1 is the only value that skips the sort.
		if (~textured != 0) {
			// Sorting and drawing both start at index 1, so polygon 0 never takes part. si holds
			// 701 entries, so poly_count must stay at or below 700 even though the buffers hold 1201.
			for (i = 1; poly_count - 1 >= i; i++) {
				// After each pass, slot i holds the smallest key left: keys 5, 3, 4 in slots 1..3
				// end as 3, 4, 5.
				max = i;
				for (j = i + 1; poly_count >= j; j++) {
					// A polygon moves forward whenever its depth is below the one now at i.
					// Lower depth values go earlier, are painted first, and get covered by later
					// ones.
					if (sz2[j] < sz2[i]) {
						max = j;
						tmp = si[i - 0];
						tsz = sz2[i - 0];
						si[i - 0] = si[max - 0];
						sz2[i - 0] = sz2[max - 0];
						si[max - 0] = tmp;
						sz2[max - 0] = tsz;
					}
				}
			}
		}

		for (j = 1; poly_count >= j; j++) {
			epoly(si[j - 0]);
		}

	}

	public static void drawsetka() throws Exception {}

	public static void draw() throws Exception {
		int i = 0;
		int j = 0;
		Vertex t = new Vertex();
		Vertex m2 = new Vertex();
		Vertex m3 = new Vertex();
		Vertex out = new Vertex();

		// Rotation comes before the cam shift, so the model turns about the origin and not about
		// the camera position.
		buff_to_buff();
		roty(camr.x, camr.y);    
		buff_to_buff2();

		// Clearing comes after the transforms but before any drawing, so the gradient and
		// backgrounds lie under the polygons.
		if (clear != 0) {
			cle();
		}
		// Projection has to follow rotation and translation, because project reads the final
		// camera-space coordinates.
		convert();
		drawsetka();
		drawpoly();

		// Sprites go through the same rot, rot2, cam shift and project as the points, and they are
		// drawn after the polygons so they sit on top. Their image comes from 50-wide depth bands.
		// z at or below -500 uses img2d[1], above -100 uses img2d[10], and -220 passes six tests
		// to use img2d[7].
		for (i = 0; 50 >= i; i++) {
			if (obj2[i].v != 0) {
				t.x = obj2[i - 0].x;
				t.y = obj2[i - 0].y;
				t.z = obj2[i - 0].z;
				m3 = rot(t, camr.y);
				m2 = rot2(m3, camr.x);
				t = m2;
				t.x -= cam.x;
				t.y -= cam.y;
				t.z -= cam.z;
				t = project(t);
				out = out.Copy(t);
				t = out;
				j = 1;
				if (out.z > -500)
					j = 2;
				if (out.z > -450)
					j = 3;
				if (out.z > -400)
					j = 4;
				if (out.z > -350)
					j = 5;
				if (out.z > -300)
					j = 6;
				if (out.z > -250)
					j = 7;
				if (out.z > -200)
					j = 8;
				if (out.z > -150)
					j = 9;
				if (out.z > -100)
					j = 10;
				EditorCanvas.gfx.drawImage(img2d[j - 0], (int)out.x, (int)out.y,
						Graphics.LEFT | Graphics.TOP);

			}
		}

		EditorCanvas.gfx.setColor(255, 0, 0);
		// Labels each point 0..point_count with its number and a 2x2 dot in red at its screen
		// position.
		if (points != 0) {
			for (i = 0; point_count >= i; i++) {
				EditorCanvas.gfx.drawString("" + i, screen_vert[i - 0].x, screen_vert[i - 0].y,
						Graphics.LEFT | Graphics.TOP);
				EditorCanvas.gfx.fillRect(screen_vert[i - 0].x - 1, screen_vert[i - 0].y - 1, 2, 2);
			}
		}

	}

	public static void draw_point(int x, int y, int z, int sz) throws Exception {
		// Draws a circle of radius sz in the current colour around a world point, taking the same
		// rotate, shift and project path as the sprites in draw.
		Vertex t = new Vertex();
		Vertex m2 = new Vertex();
		Vertex m3 = new Vertex();
		Vertex t2 = new Vertex();

		t.x = x;
		t.y = y;
		t.z = z;

		m3 = rot(t, camr.y);
		m2 = rot2(m3, camr.x);
		t = m2;
		t.x -= cam.x;
		t.y -= cam.y;
		t.z -= cam.z;

		t = project(t);
		t2 = t2.Copy(t);
		t = t2;

		EditorCanvas.gfx.drawArc((int)t.x - sz, (int)t.y - sz, sz + sz, sz + sz, 0, 360);

	}

	// --------------------------------------
	// ----------- 3D construction ----------
	// --------------------------------------


	public static void setfon(int i, Image i2) throws Exception {
		// cle reads only fon[0..2], so other indices are stored but not drawn.
		fon_on = 1;
		fon[i - 0] = i2;
	}

	public static void setcam(int x, int y, int z) throws Exception {
		// Sets the offset that buff_to_buff2, draw's sprite path and draw_point subtract.
		cam.x = x;
		cam.y = y;
		cam.z = z;
	}

	public static void setwin(int win_x, int win_y, int win_w, int win_h)
			throws Exception {
		// The clip on EditorCanvas.gfx limits later drawing to the window. The parameters shadow
		// the fields, which is why the fields are written as graph.win_x and so on.
		EditorCanvas.gfx.setClip(win_x, win_y, win_w, win_h);
		graph.win_x = win_x;
		graph.win_y = win_y;
		graph.win_w = win_w;
		graph.win_h = win_h;
		// The half sizes are the projection centre relative to the window. A 200x150 window
		// centres at 100, 75, and project adds win_x and win_y afterwards.
		win_w2 = graph.win_w / 2;
		win_h2 = graph.win_h / 2;
	}

	public static void iplane(int x, int y, int z, int w, int h) throws Exception {
		model_vert[poly_count - 0].x = x - w;
		model_vert[poly_count - 0].y = y;
		model_vert[poly_count - 0].z = z + h;
	}

	public static void ipoint(int i, int x, int y, int z) throws Exception {
		// Point i must lie in 0..300, the size of model_vert.
		model_vert[i - 0].x = x;
		model_vert[i - 0].y = y;
		model_vert[i - 0].z = z;
		// point_count counts calls and does not follow i, so points must be added at consecutive indices
		// for point_count to match the highest index used.
		point_count++;
		// last_point always equals point_count after each call.
		last_point = point_count;
	}

	public static void ipoly(int i, int ii, int ii2, int ii3) throws Exception {
		// The three entries are model_vert indices, and drawing expects them in 1..point_count.
		model_poly[i - 0].n1 = ii;
		model_poly[i - 0].n2 = ii2;
		model_poly[i - 0].n3 = ii3;
		// The same applies to poly_count: each call adds one whatever index i is.
		poly_count++;
	}

	public static void iobj2d(int x, int y, int z) throws Exception {
		// Takes the first slot whose v is not -1, marks it -1 and places the sprite at x, y, z.
		// When all 51 slots are taken, i ends at 51 and the writes below throw
		// ArrayIndexOutOfBoundsException.
		int i = 0;
		i = 0;
		while (i <= 50) {
			if (~obj2[i].v != 0) {
				obj2[i - 0].v = -1;
				break;
			}
			i++;
		}

		obj2[i - 0].x = x;
		obj2[i - 0].y = y;
		obj2[i - 0].z = z;
	}

	public static void init() throws Exception {
		// Shows progress with textdraw and zeroes all 1201 polygon and 301 point slots. It then
		// fills the tables for 0..360 degrees, loads /icon.png into img2d[0] and resets the counts
		// and camera. Last it sets dist to -250, sets clear to -1 so draw clears, and opens a
		// 200x150 window at the corner. If /icon.png cannot be read, createImage throws and the
		// later settings are skipped.
		int i = 0;
		Image icon;

		textdraw("init const...");
		max_dist = -1000;
		min_dist = 150;
		select = 0;

		textdraw("init buff 1...");
		for (i = 0; 1200 >= i; i++) {
			model_poly[i - 0].n1 = 0;
			model_poly[i - 0].n2 = 0;
			model_poly[i - 0].n3 = 0;
		}

		textdraw("init buff 2...");
		for (i = 0; 300 >= i; i++) {
			model_vert[i - 0].x = 0;
			model_vert[i - 0].y = 0;
			model_vert[i - 0].z = 0;
		}

		textdraw("init sin=cos...");
		int t = 0;
		for (i = 0; 360 >= i; i++) {
			t = F.tR(F.fI(i));
			sina[i - 0] = F.s(t);
			cosa[i - 0] = F.C(t);
		}

		textdraw("init out...");
		// textdraw calls before this point need EditorCanvas.gfx to exist already. The sine and cosine tables
		// cover 0..360 inclusive, so index 360 is valid.
		icon = Image.createImage("/icon.png");
		img2d[0 - 0] = icon;
		poly_count = 0;
		point_count = 0;
		dist = -250;
		cam.z = 0;
		cam.x = 0;
		cam.y = 0;
		light = 0;
		clear = -1;
		setwin(0, 0, 200, 150);
	}

	public static String delite(String s, String s2) throws Exception {
		// Joins, with nothing between them, the pieces Lib_parse.get returns after line(s, s2);
		// the loaders use it to strip spaces and braces.
		String ti = new String();
		String ti2 = new String();

		int i = 0;

		Lib_parse.clear();
		Lib_parse.line(s, s2);
		for (i = 0; Lib_parse.len() - 1 >= i; i++) {
			ti = Lib_parse.get(i);
			ti2 = ti2 + ti;
			ti2 = new String(ti2);

		}
		return (new String(ti2));
	}

	public static String zam(String s, String st, String sv) throws Exception {
		// Works like delite but appends sv after every piece, the last one included. For example,
		// pieces "a" and "b" with sv "," give "a,b,", and the ",," passes rely on this trailing
		// separator.
		String ti = new String();
		String ti2 = new String();

		int i = 0;

		Lib_parse.clear();
		Lib_parse.line(s, st);
		for (i = 0; Lib_parse.len() - 1 >= i; i++) {
			ti = Lib_parse.get(i);
			ti2 = ti2 + ti;
			ti2 = ti2 + sv;
			ti2 = new String(ti2);
		}
		return (new String(ti2));
	}

	public static int strti(String s) throws Exception {
		String s3 = new String();
		int res = 0;

		// Without a dot, the whole text is parsed. With a dot, the whole part and the first three
		// digits after it, padded with zeros, make thousandths, which are divided by 3: "1.500"
		// and "1.5" give 500. Both branches give the size without the sign.
		res = s.indexOf(String.valueOf('.'));
		if (res == -1) {

			res = Math.abs(S.parseInt(s));
		} else {
			s3 = (s.substring(res + 1) + "000").substring(0, 3);
			s3 = new String(s3);

			// Worked cases: "2.25" gives 2250 / 3 = 750, and "1.001" gives 1001 / 3 = 333 once the
			// division truncates.
			res = Math.abs(S.parseInt(s.substring(0, res))) * 1000 + S.parseInt(s3);

			res = res / 3;
		}

		// The sign comes from the text, not from the parse, so "-0.6" still ends negative: 600 / 3
		// = 200, then -200.
		if (s.substring(0, 1).compareTo(String.valueOf('-')) == 0) {
			res *= -1;
		}

		return res;
	};

	public static void strtopoly(String sTxt) throws Exception {
		String s2 = new String();

		s2 = delite(sTxt, String.valueOf(' '));
		s2 = new String(s2);

		s2 = zam(s2, String.valueOf(';'), String.valueOf(','));
		s2 = new String(s2);

		s2 = zam(s2, ",,", String.valueOf(','));
		s2 = new String(s2);
	}

	public static void load_x_jsr75(String fn) throws Exception {
		// Reads a mesh text file through Lib_jsr75i and turns every separator into a comma before
		// splitting it into words. From the words after Mesh it loads the points into
		// 1..point_count and the faces as 200-gray polygons from 1 onward. All the numbers it
		// collected are then written to root/test1.txt.
		String[] sl = new String[1000 + 1];
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 1000; EditorCanvas.loopIndex[0]++) {
			sl[EditorCanvas.loopIndex[0]] = new String();
		}
		int m = 0;
		int[] num = new int[1000 + 1];

		int i = 0;
		int j = 0;

		int i1 = 0;
		int i2 = 0;
		int i3 = 0;
		int i4 = 0;
		int i5 = 0;
		int meshStart = 0;
		int listStart = 0;
		int polyCount = 0;

		String data = new String();
		String cmp = new String();

		textdraw("Чтение файла *.X");
		data = Lib_jsr75i.read_file(fn);
		data = delite(data, String.valueOf(' '));
		data = new String(data);
		// A double line feed becomes a brace, and the brace passes below remove it.
		data = zam(data, String.valueOf('\n') + (char)10, String.valueOf('{'));
		data = new String(data);
		data = zam(data, String.valueOf('\n') + (char)10, String.valueOf('{'));
		data = zam(data, String.valueOf('\r'), String.valueOf(','));
		// A line feed parts words too, so that no word keeps the line break before it.
		data = zam(data, String.valueOf('\n'), String.valueOf(','));
		// --------------
		data = delite(data, String.valueOf('{'));
		data = delite(data, String.valueOf('}'));
		// Semicolons become commas, and one pass collapses doubled commas.
		data = zam(data, String.valueOf(';'), String.valueOf(','));
		data = zam(data, ",,", String.valueOf(','));
		data = new String(data);
		// ---- выделение слов ---
		Lib_parse.clear();
		Lib_parse.line(data, String.valueOf(','));
		// ----------------------

		textdraw("Раскодирование");
		// Words before "MeshMaterialList" stay in sl at their own positions, which must remain
		// within 0..1000. meshStart ends just after the last "Mesh" word seen.
		for (i = 0; Lib_parse.len() - 1 >= i; i++) {
			cmp = Lib_parse.get(i);
			cmp = new String(cmp);
			if (cmp.compareTo("Mesh") == 0) {
				meshStart = i + 1;
			}
			if (cmp.compareTo("MeshMaterialList") == 0) {
				listStart = i;
				break;
			}
			sl[i - 0] = cmp;
		}

		// vertex count, coordinates, polygon count and polygon data
		num[0 - 0] = S.parseInt(sl[meshStart - 0]);
		m = 1;
		graph.point_count = num[0 - 0];
		// With 2 points, the words meshStart+1..meshStart+6 are coordinates and meshStart+7 is the
		// polygon count.
		for (j = meshStart + 1; meshStart + graph.point_count * 3 >= j; j++) {
			num[m - 0] = strti(sl[j - 0]);
			m++;
		}
		poly_count = S.parseInt(sl[meshStart + graph.point_count * 3 + 1]);
		num[m - 0] = poly_count;
		m++;
		// poly_count is reset because ipoly counts up from it, and the colour writes use
		// poly_count + 1 to hit the same slot ipoly fills.
		poly_count = 0;
		for (j = meshStart + graph.point_count * 3 + 2; listStart - 1 >= j; j++) {
			num[m - 0] = strti(sl[j - 0]);
			m++;
		}

		j = 0;
		i = 0;
		// -------- загрузка вершни -------
		graph.point_count = num[j - 0];
		j++;
		textdraw("Загрузка " + graph.point_count + " точек");
		// The one-second pause keeps each count message on screen long enough to read.
		Thread.sleep(1000);
		// Points go to 1..point_count, as everywhere else, so each zero-based face index is raised by 1,
		// and the faces go to 1..poly_count.
		for (i = 1; graph.point_count >= i; i++) {
			model_vert[i - 0].x = num[j - 0];
			j++;
			model_vert[i - 0].y = num[j - 0];
			j++;
			model_vert[i - 0].z = num[j - 0];
			j++;
		}
		// ----------- загрузка плигонов -------
		polyCount = num[j - 0];
		j++;
		textdraw("Загрузка " + polyCount + " полигонов");
		Thread.sleep(1000);
		for (i = 0; polyCount - 1 >= i; i++) {
			textdraw("#" + i + " Получение параметров");
			i1 = num[j - 0];
			j++;
			textdraw("#" + i + " Получение точки");
			i2 = num[j - 0];
			j++;
			i3 = num[j - 0];
			j++;
			i4 = num[j - 0];
			j++;
			textdraw("#" + i + " Создание полигона");
			buff_poly_color[poly_count + 1].r = 200;
			buff_poly_color[poly_count + 1].g = 200;
			buff_poly_color[poly_count + 1].b = 200;
			ipoly(poly_count + 1, i2 + 1, i3 + 1, i4 + 1);
			// Add 4 paw -------- 2 poly
			if (i1 == 4) {
				textdraw("#" + i + " Дополнение полигона");
				// A four-corner face a, b, c, d becomes the triangles (a, b, c) and (c, d, a),
				// which share the a-c diagonal.
				i5 = num[j - 0];
				j++;
				buff_poly_color[poly_count + 1].r = 200;
				buff_poly_color[poly_count + 1].g = 200;
				buff_poly_color[poly_count + 1].b = 200;
				ipoly(poly_count + 1, i4 + 1, i5 + 1, i2 + 1);

			}
		}

		// ------- exit data ----
		data = new String("");
		// The collected numbers are written back one per line, each ended by a carriage return.
		j = 0;
		while (m >= j) {
			i1 = num[j - 0];
			data = data + i1;
			data = data + (char)13;
			data = new String(data);
			j++;
		}
		// save test
		Lib_jsr75i.file_create("root/test1.txt");
		Lib_jsr75i.write_file_a("root/test1.txt", data);
	}

	public static void load_x(String fn) throws Exception {
		String[] sl = new String[1000 + 1];
		for (EditorCanvas.loopIndex[0] = 0; EditorCanvas.loopIndex[0] <= 1000; EditorCanvas.loopIndex[0]++) {
			sl[EditorCanvas.loopIndex[0]] = new String();
		}
		int m = 0;
		int[] num = new int[1000 + 1];

		int i = 0;
		int j = 0;

		int i2 = 0;
		int i3 = 0;

		String data = new String();
		String cmp = new String();

		InputStream sIn = null;
		// Takes lines from the stream until an empty line or " MeshMaterialList {". It keeps the
		// lines after the last "Mesh {" and joins them with a separator after each.
		sIn = S.r(fn);

		cmp = "###";
		m = 0;

		textdraw("Чтение файла *.X");
		while (cmp.compareTo("") != 0) {

			cmp = S.nl(sIn);
			cmp = new String(cmp);

			if (cmp.compareTo("Mesh {") == 0) {
				i2 = m + 1;
			}
			if (cmp.compareTo(" MeshMaterialList {") == 0) {
				i3 = m;
				break;
			}

			sl[m - 0] = cmp;
			m++;

		}
		S.r(sIn);

		for (i = i2; i3 - 1 >= i; i++) {
			cmp = sl[i - 0];
			data = data + cmp;
			data = data + (char)44;
			data = new String(data);
		}

		// ---- разбор данных -----------
		textdraw("Раскодирование");
		// The same cleanup as load_x_jsr75 follows, and the result is also saved as "root" + fn.
		data = delite(data, String.valueOf(' '));
		data = delite(new String(data), String.valueOf('{'));

		data = delite(new String(data), String.valueOf('}'));
		data = zam(data, String.valueOf(';'), String.valueOf(','));
		data = zam(data, ",,", String.valueOf(','));
		data = new String(data);

		Lib_jsr75i.file_create("root" + fn);
		Lib_jsr75i.write_file("root" + fn, data);

		graph.poly_count = 0;
		point_count = 0;

		Lib_parse.clear();
		Lib_parse.line(data, String.valueOf(','));
		j = 0;
		m = Lib_parse.len();
		textdraw("Преобразование типов ("+m+")");
		// Every word goes through strti, so decimal coordinates become thousandths divided by 3,
		// while whole words such as counts and indices keep their value. At most 1001 words fit in
		// num.
		for (i = 0; m - 1 >= i; i++) {
			num[i - 0] = strti(Lib_parse.get(i));
		}
		// ---- декод элементов ---
		// -------- загрузка вершни -------
		textdraw("Загрузка точек");
		graph.point_count = num[j - 0];
		j++;

		// Points go to 1..point_count, as everywhere else, so each zero-based face index is raised by 1.
		for (i = 1; graph.point_count >= i; i++) {
			model_vert[i - 0].x = num[j - 0];
			j++;
			model_vert[i - 0].y = num[j - 0];
			j++;
			model_vert[i - 0].z = num[j - 0];
			j++;
		}

		// ----------- загрузка плигонов -------
		graph.poly_count = num[j - 0];
		j++;
		textdraw("Загрузка полигонов ("+graph.poly_count+String.valueOf((char)124)+j*3+")");
		for (i = 1; graph.poly_count >= i; i++) {

			// The face's size comes before its indices and is passed over; every face reads as
			// three indices.
			j++;
			// For example, the face 3;0,1,2 becomes n1 = 1, n2 = 2, n3 = 3 in 150 gray.
			model_poly[i - 0].n1 = num[j - 0] + 1;
			j++;
			model_poly[i - 0].n2 = num[j - 0] + 1;
			j++;
			model_poly[i - 0].n3 = num[j - 0] + 1;
			j++;
			
			buff_poly_color[i - 0].r = 150;
			buff_poly_color[i - 0].g = 150;
			buff_poly_color[i - 0].b = 150;
	
		}

	}

	public static void scenesave(String fn) throws Exception {
		String data = new String();

		// The old file is deleted first, and the whole text is built in memory before it is
		// created and written.
		Lib_jsr75i.delete_file(fn);

		// The scene is written one number per line: the vertex count, x, y and z for indices
		// 0..point_count, then the polygon count, then n1, n2, n3, r, g and b for indices 0..poly_count.
		// sceneload and sceneload_res read this same layout.
		data = "" + graph.point_count + String.valueOf((char)10);
		data = new String(data);
		for (int i = 0; graph.point_count >= i; i++) {
			data = data + model_vert[i - 0].x + String.valueOf((char)10);
			data = new String(data);
			data = data + model_vert[i - 0].y + String.valueOf((char)10);
			data = new String(data);
			data = data + model_vert[i - 0].z + String.valueOf((char)10);
			data = new String(data);
		}

		data = data + graph.poly_count + String.valueOf((char)10);
		data = new String(data);
		for (int i = 0; graph.poly_count >= i; i++) {
			data = data + model_poly[i - 0].n1 + String.valueOf((char)10);
			data = new String(data);
			data = data + model_poly[i - 0].n2 + String.valueOf((char)10);
			data = new String(data);
			data = data + model_poly[i - 0].n3 + String.valueOf((char)10);
			data = new String(data);

			data = data + buff_poly_color[i - 0].r + String.valueOf((char)10);
			data = new String(data);
			data = data + buff_poly_color[i - 0].g + String.valueOf((char)10);
			data = new String(data);
			data = data + buff_poly_color[i - 0].b + String.valueOf((char)10);
			data = new String(data);
		}
		Lib_jsr75i.file_create(fn);
		Lib_jsr75i.write_file(fn, data);

	}

	public static void loadmodel(String fn, int x, int y, int z) throws Exception {
		InputStream sIn = null;
		int i, z1, z2, z3;
		String data = new String();

		data = String.valueOf('/');
		// Reads a resource in scenesave's layout and appends it to the current model. Its points
		// go after the existing ones, shifted by x, y and z, and its polygons go after the
		// existing ones with their indices raised by the old point count. For example, with 10
		// points already loaded, a file polygon 1, 2, 3 becomes 11, 12, 13.
		sIn = S.r(data + fn);

		z3 = S.parseInt(S.nl(sIn));
		z1 = graph.point_count;
		// Slot 0 of the file is unused, for the points here and for the polygons below.
		for (i = 0; 2 >= i; i++) {
			S.nl(sIn);
		}

		graph.point_count = graph.point_count + z3;
		for (i = z1 + 1; graph.point_count >= i; i++) {
			model_vert[i - 0].x = S.parseInt(S.nl(sIn)) + x;
			model_vert[i - 0].y = S.parseInt(S.nl(sIn)) + y;
			model_vert[i - 0].z = S.parseInt(S.nl(sIn)) + z;
		}

		z2 = graph.poly_count;
		z3 = S.parseInt(S.nl(sIn));
		for (i = 0; 5 >= i; i++) {
			S.nl(sIn);
		}
		graph.poly_count = graph.poly_count + z3;

		for (i = z2 + 1; graph.poly_count >= i; i++) {
			model_poly[i - 0].n1 = S.parseInt(S.nl(sIn)) + z1;
			model_poly[i - 0].n2 = S.parseInt(S.nl(sIn)) + z1;
			model_poly[i - 0].n3 = S.parseInt(S.nl(sIn)) + z1;
			buff_poly_color[i - 0].r = S.parseInt(S.nl(sIn));
			buff_poly_color[i - 0].g = S.parseInt(S.nl(sIn));
			buff_poly_color[i - 0].b = S.parseInt(S.nl(sIn));
		}
		S.r(sIn);

	}

	public static void sceneload_res(String fn) throws Exception {
		InputStream sIn = null;
		int i = 0;
		String data = new String();

		data = String.valueOf('/');
		// Replaces the whole model, slot 0 included, from a resource in scenesave's layout.
		sIn = S.r(data + fn);

		point_count = S.parseInt(S.nl(sIn));
		for (i = 0; point_count >= i; i++) {
			model_vert[i - 0].x = S.parseInt(S.nl(sIn));
			model_vert[i - 0].y = S.parseInt(S.nl(sIn));
			model_vert[i - 0].z = S.parseInt(S.nl(sIn));
		}
		poly_count = S.parseInt(S.nl(sIn));

		for (i = 0; poly_count >= i; i++) {
			model_poly[i - 0].n1 = S.parseInt(S.nl(sIn));
			model_poly[i - 0].n2 = S.parseInt(S.nl(sIn));
			model_poly[i - 0].n3 = S.parseInt(S.nl(sIn));
			buff_poly_color[i - 0].r = S.parseInt(S.nl(sIn));
			buff_poly_color[i - 0].g = S.parseInt(S.nl(sIn));
			buff_poly_color[i - 0].b = S.parseInt(S.nl(sIn));
		}
		S.r(sIn);
	}

	public static void sceneload(String fn) throws Exception {
		String data = new String();

		int tnum[] = new int[5000 + 1];
		int i = 0;
		int i2 = 0;

		// Replaces the whole model from a file in scenesave's layout, one parsed number per line.
		// A scene with P points and Q polygons takes 3P + 6Q + 11 numbers, and tnum holds at most
		// 5001.
		data = Lib_jsr75i.read_file(fn);
		Lib_parse.clear();
		Lib_parse.line(new String(data), String.valueOf((char)10));
		for (i = 0; Lib_parse.len() - 1 >= i; i++) {
			tnum[i - 0] = S.parseInt(Lib_parse.get(i));
		}
		i = 0;
		point_count = tnum[i - 0];
		i++;
		for (i2 = 0; point_count >= i2; i2++) {
			model_vert[i2 - 0].x = tnum[i - 0];
			i++;
			model_vert[i2 - 0].y = tnum[i - 0];
			i++;
			model_vert[i2 - 0].z = tnum[i - 0];
			i++;
		}
		poly_count = tnum[i - 0];
		i++;
		for (i2 = 0; poly_count >= i2; i2++) {
			model_poly[i2 - 0].n1 = tnum[i - 0];
			i++;
			model_poly[i2 - 0].n2 = tnum[i - 0];
			i++;
			model_poly[i2 - 0].n3 = tnum[i - 0];
			i++;
			buff_poly_color[i2 - 0].r = tnum[i - 0];
			i++;
			buff_poly_color[i2 - 0].g = tnum[i - 0];
			i++;
			buff_poly_color[i2 - 0].b = tnum[i - 0];
			i++;
		}
	}
}
