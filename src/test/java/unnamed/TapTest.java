/*
 * Drives InputHandler through Game's pointer callbacks on the running game and checks the game
 * keys a press holds, the mode it switches to, and the menu, aim, fuse and grid state it sets.
 * Each test starts in play at subState 2 and changes the state, menu or unit to reach one branch.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Taps through Game's pointer callbacks, on the game as the MIDlet starts it. */
public class TapTest {
    private Game game;
    private Unit worm;

    @Before
    public void setUp() throws Exception {
        game = Host.start().canvas.game;
        // Keys and mode are static, so each test resets them to keep earlier taps out.
        Game.keys = new KeyState();
        InputHandler.mode = 0;
        Camera.x = 100;
        Camera.y = 50;
        // A worm in play at screen (120, 180), facing right, weapon 0, as the game logic sets it
        worm = new Unit();
        worm.type = 3;
        worm.posX = 220 << 16;
        worm.posY = 230 << 16;
        worm.attributes[5] = 1;
        Game.currentUnit = worm;
        Game.targetUnit = null;
        Game.state = 7;
        Game.subState = 2;
        Game.primaryKeyCode = 16384;
        Game.secondaryKeyCode = 8192;
        Game.panelVisible = false;
    }

    private void tap(int x, int y) {
        game.onPointerPressed(x, y);
        game.onPointerReleased(x, y);
    }

    /** Presses at (x, y): only the given key is held among the others named; the release lets it go. */
    private void assertPressHolds(int x, int y, int key) {
        game.onPointerPressed(x, y);
        assertTrue("key " + key + " held for " + x + "," + y, KeyState.isHeld(key));
        // 0x7fff without the key covers the other low key bits, so the press must hold exactly
        // one.
        assertFalse("other keys held for " + x + "," + y, KeyState.isHeld(0x7fff & ~key));
        game.onPointerReleased(x, y);
        assertFalse(KeyState.isHeld(key));
    }

    private void showMenu(int menuId, int rows, int[] flags) {
        Game.state = 4;
        Game.menuId = menuId;
        Game.visibleItemCount = rows;
        Game.firstVisibleItem = 0;
        Game.selectedItem = 0;
        Game.itemFlags = flags;
    }

    /** The y of the middle of a visible row, for a menu centred on centreY. */
    private static int rowY(int centreY, int row) {
        int spacing = Game.getItemSpacing(Game.menuId);
        // Band top plus whole rows plus half a row: with five rows, row 2 lands on centreY and row
        // 0 two spacings above it.
        return centreY - spacing * (Game.visibleItemCount - 1) / 2 - spacing / 2 + spacing * row + spacing / 2;
    }

    @Test
    public void menuTapsScrollSelectAndConfirm() {
        showMenu(3, 0, new int[0]);
        // With no rows, a press above the centre holds key 1 and one below holds key 2.
        assertPressHolds(120, 100, 1);
        assertPressHolds(120, 200, 2);

        showMenu(0, 5, new int[6]);
        int spacing = Game.getItemSpacing(0);
        assertPressHolds(120, Constants.MENU_Y - 2 * spacing - 31, 1);
        assertPressHolds(120, Constants.MENU_Y + 2 * spacing + 31, 2);
        // A first tap only selects the row; a press on the row already selected holds confirm,
        // 4096.
        tap(120, rowY(Constants.MENU_Y, 2));
        assertEquals(2, Game.selectedItem);
        assertFalse(KeyState.isHeld(4096));
        assertPressHolds(120, rowY(Constants.MENU_Y, 2), 4096);
        assertEquals(2, Game.selectedItem);
    }

    @Test
    public void menuRowsWithFlagsAreSteppedOverExceptInMenu15() {
        showMenu(0, 5, new int[]{0, 0x2000, 0x4000, 0, 0, 0, 0});
        // Items 1 and 2 carry flags, so row 1 moves on to item 3; scrolled by one, row 0 is item 1
        // and also gives 3.
        tap(120, rowY(Constants.MENU_Y, 1));
        assertEquals(3, Game.selectedItem);
        Game.firstVisibleItem = 1;
        tap(120, rowY(Constants.MENU_Y, 0));
        assertEquals(3, Game.selectedItem);

        showMenu(15, 5, new int[]{0, 0x2000, 0x4000, 0, 0, 0, 0});
        // Menu 15 centres its rows on MENU_Y_ALT and selects a flagged item as it stands.
        tap(120, rowY(Constants.MENU_Y_ALT, 1));
        assertEquals(1, Game.selectedItem);
    }

    @Test
    public void playTapsHoldButtonKeysAndSteer() {
        assertPressHolds(30, 10, 16384);         // first top button
        assertPressHolds(30, 240, 32);           // fire
        assertPressHolds(60, 290, 32);           // aim bar, left half
        assertPressHolds(180, 290, 64);          // aim bar, right half
        assertPressHolds(20, 120, 4);            // left of the worm
        assertPressHolds(220, 120, 8);           // right of the worm
        // Weapon 0 is below 16, so canAim holds and back enters aiming mode 2 instead of
        // confirming.
        tap(210, 50);                            // back button, weapon aimed by an angle
        assertEquals(2, InputHandler.mode);
        assertPressHolds(210, 50, 4096);         // back button in aiming mode
        // Ten pixels above the worm's anchor; a tap there switches to walking mode 1.
        tap(120, 170);                           // the worm
        assertEquals(1, InputHandler.mode);
    }

    @Test
    public void topButtonsAndPanel() {
        assertPressHolds(210, 10, 8);            // no second button: steers right
        worm.attributes[12] = 1;
        assertPressHolds(210, 10, 8192);
        Game.currentUnit = null;
        Game.subState = 3;
        // With no unit, softKeysHidden is true and the top-left corner scrolls up instead.
        assertPressHolds(30, 10, 1);             // hidden while no unit is in play: scrolls up

        Game.currentUnit = worm;
        Game.subState = 2;
        Game.panelVisible = true;
        Game.panelY = 60;
        // (120, 80) is 20 below the panel's top: the tap closes it, except while the worm's type
        // is 17.
        tap(120, 80);
        assertFalse(Game.panelVisible);
        Game.panelVisible = true;
        worm.type = 17;
        tap(120, 80);
        assertTrue(Game.panelVisible);
    }

    @Test
    public void backButtonConfirmsForWeaponsNotAimed() {
        worm.attributes[16] = 16;
        // Weapon 16 fails canAim, so back holds confirm and the mode stays 0.
        assertPressHolds(210, 50, 4096);
        assertEquals(0, InputHandler.mode);
    }

    @Test
    public void walkingModeButtonsHoldKeysUntilATapElsewhere() {
        tap(120, 170);
        // The worm facing left still gives 256 at the left point: the buttons do not swap with
        // facing.
        assertPressHolds(75, 150, 256);
        assertPressHolds(165, 150, 1024);
        worm.attributes[5] = -1;
        assertPressHolds(75, 150, 256);
        // A press left held keeps 1024 until a tap elsewhere lets it go and ends walking mode.
        game.onPointerPressed(165, 150);
        tap(20, 120);
        assertFalse(KeyState.isHeld(1024));
        assertEquals(0, InputHandler.mode);
    }

    @Test
    public void fuseTimeCyclesOneToFiveForFusedWeapons() {
        Game.optionCycle = 4;
        // Weapon 0 has no fuse, so the tap 80 pixels above the worm steers instead of cycling.
        tap(120, 100);
        assertEquals(4, Game.optionCycle);       // weapon 0 has no fuse: steers
        worm.attributes[16] = 12;
        tap(120, 100);
        assertEquals(5, Game.optionCycle);
        tap(120, 100);
        assertEquals(1, Game.optionCycle);
    }

    @Test
    public void aimingTapSetsFacingAndAngleAndATapOutsideLeavesIt() {
        tap(210, 50);
        worm.attributes[5] = -1;
        // From the worm at (120, 180) the vector is (60, -60): angleOf gives 45, stored as 45/180
        // of 65536, 16384, facing right.
        tap(180, 120);                           // up and right at 45 degrees
        assertEquals(1, worm.attributes[5]);
        assertEquals(16384, worm.values[5]);
        // Here the vector is (-60, 60) and angleOf gives -135; the worm faces left and stores
        // 49152, 135/180 of 65536.
        tap(60, 240);                            // left and down at 135 degrees
        assertEquals(-1, worm.attributes[5]);
        assertEquals(49152, worm.values[5]);
        assertEquals(2, InputHandler.mode);
        tap(230, 150);
        assertEquals(0, InputHandler.mode);
    }

    @Test
    public void steeringFollowsTheTargetAndType25SteersUpAndDown() {
        Unit target = new Unit();
        target.posX = 300 << 16;
        Game.targetUnit = target;
        // The target at world x 300 shows at screen x 200, and steering goes toward it, so x 180
        // steers left.
        assertPressHolds(180, 120, 4);           // right of the worm, left of the target
        Game.targetUnit = null;
        worm.type = 25;
        // Type 25 steers on both axes; a second press replaces the held keys rather than adding to
        // them.
        game.onPointerPressed(70, 100);
        assertTrue(KeyState.isHeld(4) && KeyState.isHeld(1) && !KeyState.isHeld(2));
        game.onPointerPressed(170, 200);
        assertTrue(KeyState.isHeld(8) && KeyState.isHeld(2) && !KeyState.isHeld(1) && !KeyState.isHeld(4));
    }

    @Test
    public void otherPlaySubStates() {
        Game.subState = 3;
        assertPressHolds(30, 10, 16384);
        // In subState 3 the 20-pixel strips at the screen edges scroll the view.
        assertPressHolds(120, 5, 1);
        assertPressHolds(120, 302, 2);
        assertPressHolds(5, 150, 4);
        assertPressHolds(235, 150, 8);
        game.onPointerPressed(120, 5);
        tap(210, 50);                            // back: keys let go, aiming mode
        assertFalse(KeyState.isHeld(1));
        assertEquals(2, InputHandler.mode);
        assertPressHolds(210, 50, 4096);         // back in aiming mode: confirm held until the release

        Game.subState = 4;
        Game.gridActive = true;
        Game.gridX = 30;
        Game.gridY = 85;
        // With the grid's corner at (30, 85), (95, 120) selects cell 8; pressing the selected cell
        // confirms.
        tap(95, 120);
        assertEquals(8, Game.gridSelection);
        assertPressHolds(95, 120, 4096);
        // Taps off the grid, or on it while gridLocked, keep the selection.
        tap(220, 120);
        assertEquals(8, Game.gridSelection);
        Game.gridLocked = true;
        tap(35, 90);
        assertEquals(8, Game.gridSelection);

        for (int subState : new int[]{7, 14, 15}) {
            Game.subState = subState;
            assertPressHolds(120, 150, 4096);
        }

        Game.subState = 13;
        InputHandler.mode = 0;
        // The focused unit sits at screen x 100, which splits left from right.
        Unit.focused = new Unit();
        Unit.focused.posX = 200 << 16;
        assertPressHolds(50, 150, 4);
        assertPressHolds(150, 150, 8);
    }

    @Test
    public void otherScreensAndSoftKeys() {
        for (int state : new int[]{11, 18}) {
            Game.state = state;
            assertPressHolds(60, 150, 4);
            assertPressHolds(180, 150, 8);
        }
        Game.state = 16;
        // State 16 scrolls on upper and lower presses and answers the soft keys in the bottom
        // corners.
        assertPressHolds(120, 100, 1);
        assertPressHolds(120, 200, 2);
        assertPressHolds(10, 315, 32);
        assertPressHolds(230, 315, 64);
        Game.state = 4;
        Game.menuId = 3;
        assertPressHolds(10, 315, 32);
        // Between the soft keys the bottom strip scrolls down.
        assertPressHolds(120, 315, 2);
    }
}
