package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PathNodeTest {
    private static PathNode node(int kind, int gain, int threat) {
        PathNode n = new PathNode();
        n.status = 0;
        n.kind = kind;
        n.gain = gain;
        n.threat = threat;
        return n;
    }

    @Test
    public void ranksByThreatThenGainThenEvaluationOrScoreRatio() throws Exception {
        Host.start();
        // Any node ranks above null, and a node without the fields that node() sets ranks below
        // one with them.
        assertEquals(1, node(3, 0, 0).compareTo(null));
        assertEquals(-1, new PathNode().compareTo(node(3, 0, 0)));

        assertEquals(1, node(3, 0, 0).compareTo(node(3, 50, 5)));     // threat first
        assertEquals(-1, node(3, 50, 5).compareTo(node(3, 0, 0)));
        assertEquals(1, node(3, 5, 0).compareTo(node(3, 0, 0)));      // then gain
        assertEquals(-1, node(3, 0, 0).compareTo(node(3, 5, 0)));

        assertEquals(-1, node(3, 10, 5).compareTo(node(3, 20, 5)));   // kind 3: gain - threat
        assertEquals(1, node(3, 20, 5).compareTo(node(3, 10, 5)));

        // far but rich against near: kind 0 weighs the distance more, kind 1 the gain
        for (int kind = 0; kind < 2; kind++) {
            PathNode far = node(kind, 200, 0);
            // The two nodes differ only in gain and startX: 960 against 0.
            far.startX = 960;
            assertEquals(kind == 0 ? -1 : 1, far.compareTo(node(kind, 100, 0)));
        }

        // across kinds: below five sixths of the other's score ranks lower
        assertEquals(-1, node(0, 100, 0).compareTo(node(3, 200, 0)));
        assertEquals(1, node(0, 170, 0).compareTo(node(3, 200, 0)));
        assertEquals(1, node(3, 200, 0).compareTo(node(0, 100, 0)));
    }
}
