/* Stand-in (stubs/), TileView core: told when a pass of tile rendering starts and ends. */
package app.tiles.view.render;

public interface TileRenderListener {
    void onRenderStart();

    void onRenderCancelled();

    void onRenderComplete();
}
