package unnamed;

/**
 * A view of the design canvas that follows the screen's lifecycle: it loads its images on start
 * and resume and frees them on stop.
 */
public interface ElementHost {
    void onStart();

    void onResume();

    void onPause();

    void onStop();
}
