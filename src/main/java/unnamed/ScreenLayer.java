package unnamed;

/**
 * A Surface sized to Constants.SCREEN_WIDTH by Constants.SCREEN_HEIGHT.
 */
public final class ScreenLayer extends Surface implements Constants {
    /**
     * Creates a new ScreenLayer with the default screen dimensions.
     */
    ScreenLayer() {
        super(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
    }
}
