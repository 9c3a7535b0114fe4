package jk;

/**
 * Where the danmaku (bullet comment) API lives and who posts: the URLs of the full list, the
 * windowed page and the post call, and the user name sent with a post. Looked up in the service
 * registry by app.movie.MovieRequest.
 */
public interface AppConfig {
    String getMovieUrl();

    String getCheckTypeUrl();

    String getCommentUrl();

    String getUsername();
}
