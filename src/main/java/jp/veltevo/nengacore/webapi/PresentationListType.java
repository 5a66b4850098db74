/*
 * Gson type token for decoding a JSON array into Presentation objects.
 */
package jp.veltevo.nengacore.webapi;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.veltevo.nengacore.model.gson.Presentation;

class PresentationListType extends TypeToken<List<Presentation>> {
}
