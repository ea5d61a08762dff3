/* Stand-in (stubs/), TileView core: empties a tile cache off the main thread. */
package app.tiles.view.render;

public class CacheReleaser implements Runnable {
    private final TileCache cache;

    public CacheReleaser(TileCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        if (cache.storage != null) {
            cache.storage.clear();
        }
    }
}
