package unnamed;

/**
 * Defaults of a template's text when the server names none.
 */
public final class TemplateDefaults {

    /**
     * The text colour ids offered when a template lists none: every palette colour
     * (AppHelpers.getPaletteColor), comma-joined as template_detail.text_color_ids stores them.
     */
    public static final String DEFAULT_TEXT_COLORS = "7,0,1,2,3,4,5,6";

    private TemplateDefaults() {
    }
}
