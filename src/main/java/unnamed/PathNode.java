/*
 * Holds a candidate position with its gain, threat and coordinates, and ranks candidates through
 * compareTo, which never returns zero.
 */
package unnamed;

public final class PathNode implements Constants {
    byte status = 0;
    int gain = 0;
    int threat = 0;
    int x;
    int y;
    int targetX = 0;
    int targetY = 0;
    int startX = 0;
    int startY = 0;
    int posX = 0;
    int posY = 0;
    int mapX;
    int mapY;
    int bonus = 0;
    int penalty = 0;
    int weight = 0;
    int tier = 0;
    int depth = 0;
    int kind;

    PathNode() {
        status = -1;
        kind = -1;
    }

    /**
     * Rules in order: a null other ranks this higher, an unset status (-1) ranks it lower,
     * positive threat ranks lower, positive gain ranks higher; the same kind compares evaluate,
     * otherwise score must reach five sixths of the other's.
     */
    final int compareTo(PathNode other) {
        if (other == null) {
            return 1;
        } else if (status == -1) {
            return -1;
        } else if (threat <= 0 && other.threat > 0) {
            return 1;
        } else if (threat > 0 && other.threat <= 0) {
            return -1;
        } else if (gain > 0 && other.gain <= 0) {
            return 1;
        } else if (gain <= 0 && other.gain > 0) {
            return -1;
        } else if (kind == other.kind) {
            return evaluate() < other.evaluate() ? -1 : 1;
        } else {
            return score() < other.score() * 5 / 6 ? -1 : 1;
        }
    }

    private int score() {
        // Addition binds before the shift, so gain 75 and threat 0 give (100 << 16) / 25 = 262144.
        return (gain + 25 << 16) / (threat + 25);
    }

    private int evaluate() {
        int score = 0;
        // Kinds 0 and 1 subtract the distance travelled from the start and the distance left to
        // the target, kind 3 uses gain minus threat, and other kinds score 0.
        switch (kind) {
            case 0:
                score -= Game.fixedMul((Math.abs(posX - startX) + Math.abs(posY - startY)) / 960, 65536) * 1000;
                score -= Game.fixedMul((Math.abs(targetX - posX) + Math.abs(targetY - posY)) / 960, 65536) * 500;
                score += (gain - threat) / 100 * 230;
                break;
            case 1:
                score -= Game.fixedMul((Math.abs(posX - startX) + Math.abs(posY - startY)) / 960, 65536) * 20;
                score -= Game.fixedMul((Math.abs(targetX - posX) + Math.abs(targetY - posY)) / 960, 65536) * 20;
                score += (gain - threat) / 20 * 5;
                break;
            case 3:
                score = gain - threat;
                break;
        }
        return score;
    }
}
