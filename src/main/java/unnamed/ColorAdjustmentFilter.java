package unnamed;

import android.graphics.Color;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * The hand-print filter: turns a photo of ink on paper into ink of one colour on white.
 *
 * <p>Each pixel is softened over its neighbours at the distance getBrightness() (in output pixels,
 * 0 = sharp; the adjustment screen's first slider, rescaled by the caller when it renders at
 * another size), its grey value is raised by getSaturation() (the second slider, -0.2 to 0.4, so
 * faint marks and paper turn white), and what stays dark becomes ink of getColor(). Where the
 * source bitmap (the erase strokes, drawn white) is light, the result is white.
 */
public final class ColorAdjustmentFilter extends GPUImageTwoInputFilter {

    public static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform highp float texelWidth;\n"
            + "uniform highp float texelHeight;\n"
            + "uniform lowp float brightness;\n"
            + "uniform lowp vec3 inkColor;\n"
            + "void main() {\n"
            + "  highp vec2 dx = vec2(texelWidth, 0.0);\n"
            + "  highp vec2 dy = vec2(0.0, texelHeight);\n"
            + "  highp vec2 c = textureCoordinate;\n"
            + "  lowp vec3 sum = texture2D(inputImageTexture, c).rgb * 4.0;\n"
            + "  sum += (texture2D(inputImageTexture, c + dx).rgb + texture2D(inputImageTexture, c - dx).rgb\n"
            + "      + texture2D(inputImageTexture, c + dy).rgb + texture2D(inputImageTexture, c - dy).rgb) * 2.0;\n"
            + "  sum += texture2D(inputImageTexture, c + dx + dy).rgb + texture2D(inputImageTexture, c + dx - dy).rgb\n"
            + "      + texture2D(inputImageTexture, c - dx + dy).rgb + texture2D(inputImageTexture, c - dx - dy).rgb;\n"
            + "  lowp float lum = clamp(dot(sum / 16.0, vec3(0.299, 0.587, 0.114)) + brightness, 0.0, 1.0);\n"
            + "  lowp vec3 ink = mix(vec3(1.0), inkColor, 1.0 - lum);\n"
            + "  lowp float erased = step(0.5, texture2D(inputImageTexture2, textureCoordinate2).r);\n"
            + "  gl_FragColor = vec4(mix(ink, vec3(1.0), erased), 1.0);\n"
            + "}\n";

    private int color = 0xFF000000;
    private float brightness;
    private float saturation;
    private ImageSource source = new ImageSource();

    private int texelWidthLocation;
    private int texelHeightLocation;
    private int brightnessLocation;
    private int inkColorLocation;

    public ColorAdjustmentFilter() {
        super(FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        inkColorLocation = GLES20.glGetUniformLocation(getProgram(), "inkColor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The source may have been given a new bitmap since: it is loaded whenever the filter is
        // (re)initialised, as setFilter does.
        if (source.getBitmap() != null && source.getBitmap() != getBitmap()) {
            setBitmap(source.getBitmap());
        }
        updateUniforms();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateUniforms();
    }

    private void updateUniforms() {
        if (!isInitialized()) {
            return;
        }
        int width = getOutputWidth();
        int height = getOutputHeight();
        setFloat(texelWidthLocation, width > 0 ? brightness / width : 0f);
        setFloat(texelHeightLocation, height > 0 ? brightness / height : 0f);
        setFloat(brightnessLocation, saturation);
        setFloatVec3(inkColorLocation, new float[] {Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f});
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        updateUniforms();
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        updateUniforms();
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        updateUniforms();
    }

    public ImageSource getSource() {
        return source;
    }

    public void setSource(ImageSource source) {
        this.source = source;
        if (source.getBitmap() != null) {
            setBitmap(source.getBitmap());
        }
    }
}
