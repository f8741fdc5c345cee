package teltero.cobblesafari.warpride.logic;

import java.util.List;

/** A row of objects lying at trackPos light years along the ride. */
public record Wave(int index, double trackPos, List<WaveObject> objects) {
}
