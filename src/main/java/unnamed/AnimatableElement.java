package unnamed;

import java.io.IOException;

import jp.veltevo.nengacore.model.Document;

/**
 * An element placed on a design (TextArea, EmbedStamp, EmbedHandPrint): it has an id unique in its
 * document and can be copied into another document.
 */
public interface AnimatableElement {
    long getId();

    AnimatableElement duplicate(Document document) throws IOException;
}
