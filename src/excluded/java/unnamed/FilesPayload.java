/*
 * Immutable pair of a file list and an optional orgId, with equality, hashing and text built from
 * both fields. Two payloads are equal when their lists are equal and their orgIds are both null or
 * equal. hashCode mixes the same two fields, so equal payloads hash alike.
 */
package unnamed;

import java.util.List;

public final class FilesPayload extends FilesPayloadBase {
    public final List files;
    public final String orgId;

    public FilesPayload(List files, String str) {
        this.files = files;
        this.orgId = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FilesPayloadBase) {
            FilesPayload other = (FilesPayload) (FilesPayloadBase) obj;
            if (this.files.equals(other.files)) {
                String str = this.orgId;
                if (str == null) {
                    if (other.orgId == null) {
                        return true;
                    }
                } else if (str.equals(other.orgId)) {
                    return true;
                }
            }
        }
        return false;
    }



    @Override
    public final int hashCode() {
        // files must be non-null here and in equals, while a null orgId counts as 0. For example,
        // an empty list (hash 1) with null orgId gives (1 ^ 1000003) * 1000003.
        int hashCode = (this.files.hashCode() ^ 1000003) * 1000003;
        String str = this.orgId;
        return hashCode ^ (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("FilesPayload{files=");
        sb2.append(this.files);
        sb2.append(", orgId=");
        return StringFormatter.finish(this.orgId, "}", sb2);
    }
}
