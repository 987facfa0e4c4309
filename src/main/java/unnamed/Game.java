package unnamed;

import javax.microedition.lcdui.Font;

public final class Game implements GameListener, Constants {
    /** The screen the game is on: 4 and 5 menus, 7 play, 11, 16 and 18 other screens. */
    static int state = 0;
    /** The phase of play while state is 7. */
    static int subState = 0;
    /** The menu on screen in states 4 and 5. */
    static int menuId = 0;
    /** The menu's selected row, its first visible row, how many rows show, and each row's flags. */
    static int selectedItem = 0;
    static int firstVisibleItem = 0;
    static int visibleItemCount = 0;
    static int[] itemFlags = new int[0];
    /** The unit in play, and the unit it steers toward (none: toward itself). */
    static Unit currentUnit = null;
    static Unit targetUnit = null;
    /** The sprites read from the archive at start; 7, 8 and 14 are used. */
    static Sprite[] sprites = new Sprite[15];
    /** The fuse time, cycling 1..5. */
    static int optionCycle = 1;
    /** The font of the menus and the fuse time: the phone's default. */
    static Font font = Font.getDefaultFont();
    /** The weapon grid: open, locked, its top-left corner, and the selected cell (-1: none). */
    static boolean gridActive = false;
    static boolean gridLocked = false;
    static int gridX = 0;
    static int gridY = 0;
    static byte gridSelection = -1;
    /** The panel under the top buttons: shown, and its top. */
    static boolean panelVisible = false;
    static int panelY = 0;
    /** The width of the view that the panel centres in: the whole screen. */
    static int viewWidth = SCREEN_WIDTH;
    /** The keys that the two top buttons hold: the soft keys until the game sets others. */
    static int primaryKeyCode = 32;
    static int secondaryKeyCode = 64;
    /** The game keys held. */
    static KeyState keys = new KeyState();
    /** The top of the bar above the soft-key strip. */
    static int bottomBarY = SCREEN_HEIGHT - 40;
    /** The layer that each frame is drawn into. */
    static ScreenLayer layer;

    /**
     * Tells whether the point lies in the rectangle.
     */
    static boolean isInside(int px, int py, int x, int y, int w, int h) {
        // Right and bottom edges are excluded: with x 0 and w 40, px 40 lies outside.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /**
     * Multiplies two 16.16 fixed-point numbers.
     */
    static int fixedMul(int a, int b) {
        // The product is taken in long so it cannot overflow. 1.5 (0x18000) times 2.0 (0x20000) is
        // 0x300000000, and the shift gives 0x30000, which is 3.0. The arithmetic shift rounds
        // toward negative infinity.
        return (int) ((long) a * b >> 16);
    }

    /**
     * The vector's angle in degrees, -180..180, positive upwards (y grows downwards).
     */
    static int angleOf(int dx, int dy) {
        // Worked numbers: (60, -60) gives 45 and (-60, 60) gives -135.
        return (int) Math.round(Math.toDegrees(Math.atan2(-dy, dx)));
    }

    /**
     * The height of a menu row: the font's line height and a 10-pixel gap.
     */
    static int getItemSpacing(int menuId) {
        return font.getHeight() + 10;
    }

    /**
     * Tells whether the visible rows and their 30-pixel margins overflow the screen.
     */
    static boolean isCompactLayout() {
        // Worked example: with a 16-pixel font the spacing is 26. Ten rows need 260 + 60 = 320,
        // which fits, while eleven need 346, which overflows.
        return visibleItemCount * getItemSpacing(menuId) + 60 > SCREEN_HEIGHT;
    }

    /**
     * Tells whether the menu's rows centre on MENU_Y_ALT: menu 15 does.
     */
    static boolean usesAltLayout(int menuId) {
        return menuId == 15;
    }

    /**
     * Tells whether the top buttons are hidden: while no unit is in play.
     */
    static boolean softKeysHidden() {
        return currentUnit == null;
    }

    /**
     * Tells whether the weapon is aimed by an angle: weapons 0..15 are, the tools after them are not.
     */
    static boolean canAim(int weapon) {
        // Weapon 16 is the first that the back button confirms instead of aiming.
        return weapon < 16;
    }

    public void start() {
        // Sprite n reads records n and n + 1, so records 0-1, 2-3 and 5-6 are read here.
        sprites[7] = new Sprite(0);
        sprites[8] = new Sprite(2);
        sprites[14] = new Sprite(5);
        // onPaint and Sprite.draw draw into layer, so start must run before the first paint.
        layer = new ScreenLayer();
    }

    public void stop() {
        // Lets every key go, so none stays held after a stop.
        InputHandler.clearKeys();
    }

    public void pause() {
        // Keys held when the pause comes would otherwise still be down on resume.
        InputHandler.clearKeys();
    }

    public void onTick(long tickCount) {
        // StartTest checks that this count stops growing while paused.
        InputHandler.touchTicks++;
    }

    public void onPaint(GraphicsWrapper graphics) {
        // The whole layer is cleared to black each frame, so nothing of the last frame remains.
        layer.graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
        InputHandler.refreshSoftKeys();
        // Copied to the screen last, so the top buttons drawn into the layer show.
        graphics.drawRegion(layer.image, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0, 0);
    }

    public void onClose() {
        // Closes the chunk stream that stays open between archive reads.
        ChunkedResourceStream.closeCachedStream();
    }

    public void onPointerPressed(int x, int y) {
        InputHandler.onPointer(x, y, true);
    }

    public void onPointerReleased(int x, int y) {
        InputHandler.onPointer(x, y, false);
    }
}
