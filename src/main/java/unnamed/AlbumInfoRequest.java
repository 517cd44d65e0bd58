/*
 * Requests album info from get_album_info and inherits the album-list parsing and cache fallback,
 * including that class's cache key.
 */
package unnamed;

/**
 * 专辑里面的信息
 */
public class AlbumInfoRequest extends AlbumListRequest {

    public AlbumInfoRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/newmusic/api/get_album_info";
    }
}
