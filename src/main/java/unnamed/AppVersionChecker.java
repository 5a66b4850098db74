package unnamed;

import android.content.pm.PackageInfo;

/**
 * アップデートの必要性。
 */
public final class AppVersionChecker {

    /** 最低必須バージョン名 */
    public String minVersionName;

    /** 最低必須バージョンコード */
    public int minVersionCode;

    /** バージョン名 */
    public String versionName;

    /** Message shown with the version-up dialog. */
    public String updateMessage;

    /**
     * 現在アプリが最小限必要としているバージョンより新しいバージョンが必要かどうかを調べる。
     *
     * @param installedApp インストールされているアプリのパッケージ情報
     * @return {@code true} - 必要、{@code false} - 不要
     */
    public final boolean isUpdateRequired(PackageInfo installedApp) {

        // バージョン名で判断
        if (this.minVersionName != null) {

            // インストールされているバージョン名
            String versionName = installedApp.versionName;

            // "-" 以降の文字を除外した文字列
            String installedVersionName = (versionName.indexOf("-") != -1) ?
                                   versionName.substring(0, versionName.indexOf("-")) : versionName;

            // "." (ピリオド)で分割
            String[] installedVal = installedVersionName.split("\\.");
            // A part one version lacks counts as 0, so "1.2" is older than "1.2.5". Example:
            // installed "2.10.1-beta" becomes "2.10.1", and against minimum "2.9" it wins
            // because 10 > 9, so no update.
            String[] minVal = this.minVersionName.split("\\.");

            int partsCount = Math.max(installedVal.length, minVal.length);

            try {

                for (int i = 0; i < partsCount; i++) {

                    int installedVersion = i < installedVal.length ? Integer.parseInt(installedVal[i]) : 0;
                    int minVersion = i < minVal.length ? Integer.parseInt(minVal[i]) : 0;

                    if (minVersion > installedVersion) {

                        // 現在のアプリは正式最低バージョンよりも低いのでアップデート必要
                        return true;

                    } else if (minVersion < installedVersion) {

                        // 現在のアプリは正式最低バージョンよりも高いので
                        // アップデート不要
                        return false;

                    }

                }

            } catch (NumberFormatException e) {

                // 数値変換に失敗
                Logger2.error(e.getMessage());

                // Any non-numeric part means no update is required.
                return false;

            }

            // Versions equal over every compared part need no update.
            return false;

        }

        // 正式最低バージョンコードが取得されているなら判定
        if (this.minVersionCode != -1 && this.minVersionCode > installedApp.versionCode) {
            // Reached only when no minimum version name is set. A code of -1 disables this check.
            return true;
        }

        return false;

    }

}
