/*
 * Turns pointer presses and releases on the game screen into presses and releases of virtual keys
 * on Game.keys. onPointer records the touch and gives the bottom soft-key strip first claim. It
 * then dispatches on Game.state and, in state 7, on Game.subState, trying the on-screen buttons
 * before any area-based steering. The hit helpers rely on Sprite.computeBounds filling the shared
 * Sprite.bounds array, so each test must read bounds right after its own computeBounds call. The
 * static mode field, changed here through setMode, decides how touches around the player are read.
 */
package unnamed;

public final class InputHandler implements Constants {
    /**
     * Last touch state, set on every onPointer call; touchTicks is reset to zero there and is not
     * advanced in this class.
     */
    static boolean touched;
    static int touchTicks;
    static int touchX;
    static int touchY;
    /**
     * In subState 2 or 5, mode 1 makes touches drive keys 256 and 1024 through the buttons beside
     * the player, and mode 2 aims for a type 3 unit; other cases fall through to steering. In
     * modes 2 and 3 tryBackHit sends key 4096 instead of entering mode 2.
     */
    static int mode;

    /**
     * Main input handler for all touch/click events on the game screen.
     * Routes the touch position to the appropriate subsystem based on the
     * current game state and touch location.
     *
     * @param x        the x-coordinate of the touch
     * @param y        the y-coordinate of the touch
     * @param isPress  true for press/touch-down, false for release/touch-up
     */
    static void onPointer(int x, int y, boolean isPress) {
        // Recorded before any dispatch, so every touch updates the last position whether it is
        // handled or not.
        touched = true;
        touchTicks = 0;
        touchX = x;
        touchY = y;

        boolean handled = false;

        // Soft key region check (bottom 17 pixels of screen)
        if (y >= Constants.SCREEN_HEIGHT - 17 && y <= Constants.SCREEN_HEIGHT) {
            int softKeyCode = -1;
            if (x < Constants.SOFT_KEY_WIDTH) {
                softKeyCode = 32; // Left soft key
            } else if (x > Constants.SCREEN_WIDTH - Constants.SOFT_KEY_WIDTH) {
                softKeyCode = 64; // Right soft key
            }

            // Touches in the middle of the strip leave softKeyCode at -1 and fall through to the
            // state dispatch below.
            if (softKeyCode != -1) {
                setKey(softKeyCode, isPress);
                handled = true;
            }
        }

        if (handled) {
            return;
        }

        switch (Game.state) {
            case 4:
            case 5:
                // Menu 3 ignores item rows: the upper half of the screen drives key 1 and the
                // lower half key 2.
                if (Game.menuId == 3) {
                    if (y < Constants.SCREEN_HEIGHT / 2) {
                        setKey(1, isPress);
                    } else {
                        setKey(2, isPress);
                    }
                    return;
                }

                // Menu navigation
                int menuTarget = -1;
                int spacing = Game.getItemSpacing(Game.menuId);

                // Adjust the rows' centre line based on menu type
                int centerY = Constants.MENU_Y;
                if (Game.usesAltLayout(Game.menuId)) {
                    centerY = Constants.MENU_Y_ALT;
                } else if (Game.menuId == 4) {
                    centerY = Constants.MENU_Y_LIST;
                    if (Game.isCompactLayout()) centerY -= spacing >> 2;
                }

                // The rows span spacing * (visibleItemCount - 1) around centerY; e.g. spacing 20
                // and 5 items give startY = centerY - 40 and endY = centerY + 40.
                int startY = centerY - spacing * (Game.visibleItemCount - 1) / 2;
                int endY = startY + spacing * (Game.visibleItemCount - 1);

                // Compact layouts move only the top edge up by half a row; other layouts widen
                // both edges by 30 px, so with the numbers above, touches above centerY - 70 press
                // key 1 and below centerY + 70 press key 2.
                if (Game.isCompactLayout()) {
                    startY -= spacing >> 1;
                } else {
                    startY -= 30;
                    endY += 30;
                }

                if (y < startY) {
                    menuTarget = 1;
                } else if (y > endY) {
                    menuTarget = 2;
                }

                if (menuTarget != -1) {
                    setKey(menuTarget, isPress);
                    return;
                }

                // Determine which menu item was clicked
                int itemStart = centerY - spacing * (Game.visibleItemCount - 1) / 2 - spacing / 2;
                if (y >= itemStart && y < itemStart + spacing * (Game.visibleItemCount - 1) + spacing) {
                    // Remembered so that a second tap on the already selected entry confirms with
                    // key 4096, while a first tap only moves the selection.
                    int oldIndex = Game.selectedItem;
                    int offset = (y - itemStart) / spacing;
                    if (offset >= Game.visibleItemCount) offset = Game.visibleItemCount - 1;
                    Game.selectedItem = Game.firstVisibleItem + offset;

                    // Step over entries carrying the 0x6000 flags
                    if (Game.menuId != 15) {
                        // Each flagged entry from the first visible item up to the tapped row
                        // pushes the target one further, and flagged entries at the landing point
                        // are then passed over, so the selection ends on an unflagged entry.
                        int flagCount = 0;
                        for (int i = Game.firstVisibleItem; i <= Game.selectedItem; i++) {
                            if ((Game.itemFlags[i] & 24576) != 0) {
                                flagCount++;
                            }
                        }
                        Game.selectedItem += flagCount;
                        while ((Game.itemFlags[Game.selectedItem] & 24576) != 0) {
                            Game.selectedItem++;
                        }
                    }

                    if (Game.selectedItem == oldIndex) {
                        // Same item clicked again - confirm selection
                        setKey(4096, isPress);
                    }
                }
                break;

            case 7:
                switch (Game.subState) {
                    case 2:
                    case 5:
                        // The top buttons and the back button are tried before the fire and aim
                        // buttons; the first one hit consumes the touch.
                        if (tryMenuHit(x, y, isPress) || tryBackHit(x, y, isPress)) {
                            return;
                        }
                        if (tryFireHit(x, y, isPress) || tryAimHit(x, y, isPress)) {
                            return;
                        }

                        Unit player = Game.currentUnit;
                        // >> 16 drops the 16 fractional bits of the fixed-point position and the
                        // camera offset gives screen pixels; e.g. posX 200 << 16 with Camera.x 50
                        // gives 150.
                        int playerScreenX = (player.posX >> 16) - Camera.x;
                        int playerScreenY = (player.posY >> 16) - Camera.y;

                        // Check if clicking on player unit (mode toggle)
                        if (Game.isInside(x, y, playerScreenX - 25, playerScreenY - 12 - 25, 50, 50)) {
                            // Only the release switches to mode 1; the press is still consumed, so
                            // it reaches no other handler.
                            if (!isPress) {
                                setMode(1);
                            }
                            return;
                        }

                        // Check the two buttons beside the player
                        Sprite playerButtons = Game.sprites[14];
                        // The frame comes from pickLeftButtonFrame, so the box follows facing and
                        // whether key 256 is held; it is offset 15 px left of and 30 px above the
                        // player.
                        playerButtons.computeBounds(pickLeftButtonFrame(), 0, 0, 0);
                        boolean leftKeyHit = Game.isInside(x, y,
                                (playerScreenX - 15) + Sprite.bounds[0],
                                (playerScreenY - 30) + Sprite.bounds[1],
                                Sprite.bounds[2] - Sprite.bounds[0],
                                Sprite.bounds[3] - Sprite.bounds[1]);

                        playerButtons.computeBounds(pickRightButtonFrame(), 0, 0, 0);
                        boolean rightKeyHit = Game.isInside(x, y,
                                (playerScreenX + 15) + Sprite.bounds[0],
                                (playerScreenY - 30) + Sprite.bounds[1],
                                Sprite.bounds[2] - Sprite.bounds[0],
                                Sprite.bounds[3] - Sprite.bounds[1]);

                        // In mode 1 a release away from both buttons releases both keys and
                        // returns to mode 0; a press elsewhere is consumed without effect.
                        if (mode == 1) {
                            if (leftKeyHit) {
                                setKey(256, isPress);
                            } else if (rightKeyHit) {
                                setKey(1024, isPress);
                            } else if (!isPress) {
                                setKey(256, false);
                                setKey(1024, false);
                                setMode(0);
                            }
                            return;
                        }

                        if (player.type == 3) {
                            int unitFrame = player.attributes[16];
                            // For these attributes[16] values, a box 30 px wide starting 98 px
                            // above the player and one text line plus 30 px tall cycles
                            // optionCycle on release through 1 to 5, wrapping from 5 back to 1.
                            // The font is selected first so that getLineHeight measures Game.font.
                            if (unitFrame == 1 || unitFrame == 2 || unitFrame == 3 || unitFrame == 4 || unitFrame == 12) {
                                Util.selectFont(Game.font);
                                int iconHeight = Util.getLineHeight() + 30;
                                if (Game.isInside(x, y, playerScreenX - 15, (playerScreenY - 35) - 63, 30, iconHeight)) {
                                    if (!isPress) {
                                        Game.optionCycle++;
                                        if (Game.optionCycle > 5) Game.optionCycle = 1;
                                    }
                                    return;
                                }
                            }
                        }

                        // Aiming mode
                        if (player.type == 3 && mode == 2) {
                            // Frame 15 bounds placed at the player's screen position form the
                            // aiming area.
                            playerButtons.computeBounds(15, 0, 0, 0);
                            if (Game.isInside(x, y,
                                    playerScreenX + Sprite.bounds[0],
                                    playerScreenY + Sprite.bounds[1],
                                    Sprite.bounds[2] - Sprite.bounds[0],
                                    Sprite.bounds[3] - Sprite.bounds[1])) {
                                if (!isPress) {
                                    int dx = x - playerScreenX;
                                    int dy = y - playerScreenY;
                                    // Facing flips when the touch lies on the side opposite
                                    // attributes[5]. The angle is folded to its absolute value and
                                    // scaled to 16.16 as a fraction of 180, e.g. angle 90 gives
                                    // (90 << 16) / 180 = 32768.
                                    int angle = Game.angleOf(dx, dy);
                                    if (dx < 0 && player.attributes[5] == 1) {
                                        player.setFacing(-1);
                                    } else if (dx > 0 && player.attributes[5] == -1) {
                                        player.setFacing(1);
                                    }
                                    if (angle < 0) angle = -angle;
                                    player.values[5] = (angle << 16) / 180;
                                    return;
                                }
                            } else if (!isPress) {
                                // A release outside the aiming area leaves aiming mode; any press
                                // is consumed.
                                setMode(0);
                                return;
                            }
                            return;
                        }

                        // Steer relative to the target unit, or to the player when there is none
                        int unitScreenX = playerScreenX;
                        if (Game.targetUnit != null) {
                            unitScreenX = (Game.targetUnit.posX >> 16) - Camera.x;
                        }

                        // The opposite key is released before pressing, so this touch never leaves
                        // keys 4 and 8 both held; a touch at exactly the unit's x changes neither
                        // key.
                        if (x < unitScreenX) {
                            setKey(8, false);
                            setKey(4, isPress);
                        } else if (x > unitScreenX) {
                            setKey(4, false);
                            setKey(8, isPress);
                        }

                        // Vertical steering for unit type 25
                        if (player.type == 25) {
                            int unitScreenY = (player.posY >> 16) - Camera.y;
                            if (y < unitScreenY) {
                                setKey(2, false);
                                setKey(1, isPress);
                            } else if (y > unitScreenY) {
                                setKey(1, false);
                                setKey(2, isPress);
                            }
                        }
                        break;

                    case 3:
                        if (tryMenuHit(x, y, isPress)) {
                            return;
                        } else if (tryBackHit(x, y, isPress)) {
                            // A back-button release in this substate also clears every key after
                            // tryBackHit has set its own.
                            if (!isPress) clearKeys();
                        } else if (tryFireHit(x, y, isPress) || tryAimHit(x, y, isPress)) {
                            return;
                        } else if (y < Constants.EDGE_MARGIN_Y) {
                            setKey(1, isPress);
                            setKey(2, false);
                        } else if (y > Constants.SCREEN_HEIGHT - Constants.EDGE_MARGIN_Y) {
                            setKey(1, false);
                            setKey(2, isPress);
                        } else if (x < Constants.EDGE_MARGIN_X) {
                            setKey(8, false);
                            setKey(4, isPress);
                        } else if (x > Constants.SCREEN_WIDTH - Constants.EDGE_MARGIN_X) {
                            setKey(4, false);
                            setKey(8, isPress);
                        }
                        break;

                    case 4:
                        // 6 x 5 grid of 30-pixel cells
                        if (Game.gridActive && !Game.gridLocked) {
                            int col = (x - Game.gridX) / 30;
                            int row = (y - Game.gridY) / 30;
                            if (col >= 0 && row >= 0 && col < 6 && row < 5) {
                                // Row-major index from 0 to 29; e.g. 95 px right of and 40 px
                                // below the grid origin gives col 3, row 1 and index 9.
                                int abilityIdx = row * 6 + col;
                                // A first tap on a cell only selects it; tapping the selected cell
                                // again confirms with key 4096.
                                if (abilityIdx == Game.gridSelection) {
                                    setKey(4096, isPress);
                                } else {
                                    Game.gridSelection = (byte) abilityIdx;
                                }
                            }
                        }
                        break;

                    case 7:
                        setKey(4096, isPress);
                        break;

                    case 13:
                        if (tryBackHit(x, y, isPress)) {
                            return;
                        }
                        // Steers left or right relative to Unit.focused, releasing the opposite
                        // key first.
                        int itemScreenX = (Unit.focused.posX >> 16) - Camera.x;
                        if (x < itemScreenX) {
                            setKey(8, false);
                            setKey(4, isPress);
                        } else if (x > itemScreenX) {
                            setKey(4, false);
                            setKey(8, isPress);
                        }
                        break;

                    case 14:
                    case 15:
                        setKey(4096, isPress);
                        break;
                }
                break;

            case 11:
                // The left half of the screen drives key 4 and the right half key 8.
                if (x < Constants.SCREEN_WIDTH / 2) {
                    setKey(4, isPress);
                } else {
                    setKey(8, isPress);
                }
                break;

            case 16:
                if (y < Constants.SCREEN_HEIGHT / 2) {
                    setKey(1, isPress);
                } else {
                    setKey(2, isPress);
                }
                break;

            case 18: // About screen
                System.out.println("click in about");
                if (x < Constants.SCREEN_WIDTH / 2) {
                    setKey(4, isPress);
                } else {
                    setKey(8, isPress);
                }
                break;
        }
    }

    /**
     * Checks the panel toggle and the two top buttons.
     */
    private static boolean tryMenuHit(int x, int y, boolean isPress) {
        // The panel toggle box is skipped when there is no current unit or the unit is of type 17.
        if (Game.currentUnit != null && Game.currentUnit.type != 17) {
            if (Game.panelVisible && Game.panelY >= 0) {
                // Centres a 183 by 64 box horizontally in the view; e.g. viewWidth 240 gives x =
                // (240 - 182) / 2 - 1 = 28.
                int menuX = (Game.viewWidth - 182) / 2 - 1;
                int menuY = Game.panelY;
                if (Game.isInside(x, y, menuX, menuY, 183, 64)) {
                    Game.panelVisible = !Game.panelVisible;
                    return true;
                }
            }
        }

        if (!Game.softKeysHidden()) {
            // Frame 71 of sprite set 7 gives the button box; a top above zero is clamped to 0 so
            // the box starts at the screen's first row.
            Game.sprites[7].computeBounds(71, 0, 0, 0);
            if (Sprite.bounds[1] < 0) {
                Sprite.bounds[1] = 0;
            }

            if (Game.isInside(x, y,
                    Constants.PRIMARY_BUTTON_X + Sprite.bounds[0],
                    Sprite.bounds[1],
                    Sprite.bounds[2] - Sprite.bounds[0],
                    Sprite.bounds[3] - Sprite.bounds[1])) {
                setKey(Game.primaryKeyCode, isPress);
                return true;
            }

            // The secondary button reuses the same bounds at SECONDARY_BUTTON_X and exists only
            // when attributes[12] is 1, the same condition refreshSoftKeys draws it under.
            if (Game.currentUnit.attributes[12] == 1) {
                if (Game.isInside(x, y,
                        Constants.SECONDARY_BUTTON_X + Sprite.bounds[0],
                        Sprite.bounds[1],
                        Sprite.bounds[2] - Sprite.bounds[0],
                        Sprite.bounds[3] - Sprite.bounds[1])) {
                    setKey(Game.secondaryKeyCode, isPress);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks if the back soft key was hit.
     */
    private static boolean tryBackHit(int x, int y, boolean isPress) {
        Game.sprites[7].computeBounds(70, Constants.BACK_BUTTON_X, Constants.BACK_BUTTON_Y, 0);

        if (Game.isInside(x, y,
                Sprite.bounds[0],
                Sprite.bounds[1],
                Sprite.bounds[2] - Sprite.bounds[0],
                Sprite.bounds[3] - Sprite.bounds[1])) {
            // Outside modes 2 and 3, a hit enters mode 2 without a key if aiming is allowed.
            // Trace: the press calls setMode(2), which releases 4096; the release then finds mode
            // 2 and sends a release of 4096.
            if (mode != 2 && mode != 3) {
                if (Game.currentUnit == null || Game.canAim(Game.currentUnit.attributes[16])) {
                    setMode(2);
                    return true;
                }
            }
            setKey(4096, isPress);
            return true;
        }

        return false;
    }

    /**
     * Clears all key states.
     */
    static void clearKeys() {
        // Releases the key bits 1 << 0 through 1 << 29.
        for (int i = 0; i < 30; i++) {
            Game.keys.release(1 << i);
        }
    }

    /**
     * Picks the right button's frame (key 1024) based on facing direction.
     */
    static int pickRightButtonFrame() {
        // Facing -1 uses frames 5 held and 11 idle; any other facing uses 4 and 10.
        if (Game.currentUnit.attributes[5] == -1) {
            return KeyState.isHeld(1024) ? 5 : 11;
        }
        return KeyState.isHeld(1024) ? 4 : 10;
    }

    /**
     * Picks the left button's frame (key 256) based on facing direction.
     */
    static int pickLeftButtonFrame() {
        // Facing -1 uses frames 7 held and 13 idle; any other facing uses 8 and 14.
        if (Game.currentUnit.attributes[5] == -1) {
            return KeyState.isHeld(256) ? 7 : 13;
        }
        return KeyState.isHeld(256) ? 8 : 14;
    }

    /**
     * Sets a key state.
     */
    private static void setKey(int key, boolean pressed) {
        if (pressed) {
            Game.keys.press(key);
        } else {
            Game.keys.release(key);
        }
    }

    /**
     * Draws the top buttons unless they are hidden.
     */
    static void refreshSoftKeys() {
        if (!Game.softKeysHidden()) {
            Sprite softKeys = Game.sprites[7];
            // The primary button is drawn only while the panel is hidden or has a negative panelY,
            // with frame 26 of sprite set 8 drawn 14 px lower on it.
            if (!Game.panelVisible || Game.panelY < 0) {
                softKeys.draw(71, Constants.PRIMARY_BUTTON_X, 0, 0);
                Game.sprites[8].draw(26, Constants.PRIMARY_BUTTON_X, 14, 0);
            }
            if (Game.currentUnit.attributes[12] == 1) {
                softKeys.draw(71, Constants.SECONDARY_BUTTON_X, 0, 0);
                Game.sprites[8].draw(27, Constants.SECONDARY_BUTTON_X, 14, 0);
            }
        }
    }

    /**
     * Sets the current input mode and releases the keys it uses.
     */
    static void setMode(int newMode) {
        // Changing mode releases every key first; the switch below then releases the keys tied to
        // the new mode even when the mode is unchanged.
        if (newMode != mode) {
            clearKeys();
        }

        switch (newMode) {
            case 0:
                setKey(4, false);
                setKey(8, false);
                break;
            case 1:
                setKey(256, false);
                setKey(1024, false);
                break;
            case 2:
                setKey(4096, false);
                break;
        }

        mode = newMode;
    }

    /**
     * Checks if the fire soft key was hit.
     */
    private static boolean tryFireHit(int x, int y, boolean isPress) {
        Game.sprites[7].computeBounds(37, Constants.FIRE_BUTTON_X, Constants.FIRE_BUTTON_Y, 0);

        if (Game.isInside(x, y,
                Sprite.bounds[0],
                Sprite.bounds[1],
                Sprite.bounds[2] - Sprite.bounds[0],
                Sprite.bounds[3] - Sprite.bounds[1])) {
            // Any hit on the fire box consumes the touch, but key 32 is sent only for touches in
            // the left half of the screen.
            if (x < Constants.SCREEN_WIDTH / 2) {
                setKey(32, isPress);
            }
            return true;
        }

        return false;
    }

    /**
     * Checks if the aim soft key was hit.
     */
    private static boolean tryAimHit(int x, int y, boolean isPress) {
        // The box is anchored 5 px from the left at Game.bottomBarY; the half of the screen
        // touched picks key 32 or 64.
        Game.sprites[7].computeBounds(32, 5, Game.bottomBarY, 0);

        if (Game.isInside(x, y,
                Sprite.bounds[0],
                Sprite.bounds[1],
                Sprite.bounds[2] - Sprite.bounds[0],
                Sprite.bounds[3] - Sprite.bounds[1])) {
            int key = 64;
            if (x < Constants.SCREEN_WIDTH / 2) {
                key = 32;
            }
            setKey(key, isPress);
            return true;
        }

        return false;
    }
}
