/*
 * Lists the two supported colour spaces, sRGB and Display P3.
 */
package unnamed;

public enum ColorSpace
{
  SRGB,  DISPLAY_P3;
  
  private ColorSpace() {}
}
