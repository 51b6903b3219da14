/*
 * Carries a chain entry across the binder. writeToParcel writes dst as a string, then the meta
 * map, then the body bytes, and the Parcel constructor reads them back in that same order, so the
 * two must stay in step. A null dst is written as a null string and restored as null. CREATOR is
 * how the receiving side rebuilds instances.
 */
package biz.welrorio.pluginsdk.assist.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URI;
import java.util.Map;

/**
 * One entry of the host's chain: where it lives (dst), its metadata and its body. It crosses
 * the ProxyAIDL binder as a Parcelable.
 */
public class Transaction implements Parcelable {
    private URI dst;
    private Map<String, byte[]> meta;
    private byte[] body;

    public Transaction() {
    }

    @SuppressWarnings("unchecked")
    protected Transaction(Parcel in) {
        String uri = in.readString();
        dst = uri == null ? null : URI.create(uri);
        // The class loader lets readHashMap rebuild the values, and the raw map is cast unchecked
        // to Map<String, byte[]>.
        meta = in.readHashMap(Transaction.class.getClassLoader());
        body = in.createByteArray();
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    public URI getDst() {
        return dst;
    }

    public void setDst(URI dst) {
        this.dst = dst;
    }

    public Map<String, byte[]> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, byte[]> meta) {
        this.meta = meta;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dst == null ? null : dst.toString());
        dest.writeMap(meta);
        dest.writeByteArray(body);
    }
}
