package unnamed;

public interface Constants {
    /**
     * The tests start the emulator at this size, 240 by 320.
     */
    int SCREEN_WIDTH = 240;
    int SCREEN_HEIGHT = 320;
    /** Width of each soft key at the ends of the bottom strip. */
    int SOFT_KEY_WIDTH = 40;
    /** Centre line of a menu's rows. */
    int MENU_Y = 160;
    /** Centre line of the rows of the menus that sit lower (Game.usesAltLayout). */
    int MENU_Y_ALT = 200;
    /** Centre line of the rows of the list menu (menu 4). */
    int MENU_Y_LIST = 150;
    /** Width of the strips at the left and right edges that scroll the view. */
    int EDGE_MARGIN_X = 20;
    /** Height of the strips at the top and bottom edges that scroll the view. */
    int EDGE_MARGIN_Y = 20;
    /** Centres of the two top buttons. */
    int PRIMARY_BUTTON_X = 30;
    /**
     * Mirrors PRIMARY_BUTTON_X about the centre: 240 - 30 = 210.
     */
    int SECONDARY_BUTTON_X = 210;
    /** Anchor of the back button, below the second top button. */
    int BACK_BUTTON_X = 210;
    int BACK_BUTTON_Y = 50;
    /** Anchor of the fire button, at the lower left. */
    int FIRE_BUTTON_X = 30;
    int FIRE_BUTTON_Y = 240;
}
