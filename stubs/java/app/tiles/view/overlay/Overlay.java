/* Stand-in (stubs/), TileView core: marks a layer drawn over the map (markers, tiles, samples). */
package app.tiles.view.overlay;

public interface Overlay {
}
