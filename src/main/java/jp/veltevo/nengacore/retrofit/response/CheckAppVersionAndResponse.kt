/*
 * Decides whether the installed app is older than a version string. An all-digit version is read
 * as a version code and compared with PackageInfo.versionCode. Any other value is read as a dotted
 * version name and compared part by part with PackageInfo.versionName.
 */
package jp.veltevo.nengacore.retrofit.response

import android.content.pm.PackageInfo

import java.util.regex.Pattern

import kotlin.math.max

import unnamed.Logger2

data class CheckAppVersionAndResponse (
    val version: String,
    var updateMessage: String?
) {
    fun getVersionCode(): Int? {
        val pattern = Pattern.compile("^\\d+$")
        return if (pattern.matcher(version).matches()) {
            // A digit string too large for Int, such as "99999999999", still yields null here.
            this.version.toIntOrNull()
        } else {
            null
        }
    }

    fun getVersionName(): String? {
        // versionCodeが数字で表されていなければ
        val pattern = Pattern.compile("^\\d+$")
        return if (pattern.matcher(version).matches()) {
            null
        } else {
            this.version
        }
    }

    fun isNeedVersionUp(info: PackageInfo): Boolean {
        val versionName = getVersionName()
        val versionCode = getVersionCode()
        return if (versionName != null) {
            val packageVersion = info.versionName ?: return false
            // '-'より前を取得
            val packageVersionName = if (packageVersion.contains("-")) {
                // A suffix after the first '-' is dropped, so "2.3.1-debug" is compared as
                // "2.3.1".
                packageVersion.substring(0, packageVersion.indexOf("-"))
            } else packageVersion

            val versionParts = packageVersionName.split(".")
            val storeVersionParts = versionName.split(".")
            // A missing part counts as 0, so "1.2" against "1.2.1" returns true.
            val partsLengthMaxSize = max(versionParts.size, storeVersionParts.size)
            for (i in 0 until partsLengthMaxSize) {
                try {
                    // Parts are compared numerically from the left, and the first difference
                    // decides; with installed "1.10" and store "1.9", 9 < 10 gives false.
                    val version = versionParts.getOrElse(i) { "0" }.toInt()
                    val storeVersion = storeVersionParts.getOrElse(i) { "0" }.toInt()
                    if (storeVersion > version) return true
                    if (storeVersion < version) return false
                } catch (e: NumberFormatException) {
                    Logger2.logError(e.message)
                    return false
                }
            }
            // All parts being equal means the versions match, so no update is needed.
            return false
        } else if (versionCode != null) versionCode > info.versionCode else false
    }
}
