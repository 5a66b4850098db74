/*
 * Callbacks for page scroll progress, page selection and scroll state changes.
 */
package unnamed;

public interface PageChangeListener {
	void onPageScrolled(float positionOffset, int position, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}
