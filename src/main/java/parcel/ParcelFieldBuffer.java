package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import collections.FieldList;

/**
 * Each field is written as a length int, an id int and then the payload. The length runs from the
 * start of that field's header to the start of the next header.
 */
public final class ParcelFieldBuffer extends FieldBufferBase {
    public final Parcel parcel;
    public int position;
    public final int startPosition;
    public final int endPosition;
    public final String prefix;
    public int writeFieldId = -1;
    public int readFieldId = -1;
    public final SparseIntArray itemPositions = new SparseIntArray();

    public ParcelFieldBuffer(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new FieldList(0), new FieldList(0),
                new FieldList(0));
    }

    public ParcelFieldBuffer(Parcel parcel, int startPosition, int endPosition, String prefix,
            FieldList firstCache, FieldList secondCache, FieldList thirdCache) {
        super(firstCache, secondCache, thirdCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.prefix = prefix;
    }

    @Override // parcel.FieldBufferBase
    public final ParcelFieldBuffer child() {
        // The child reads from the parcel's current position up to this buffer's position, or up
        // to this buffer's end if nothing has been read yet. It shares the caches and indents the
        // prefix by two spaces.
        int iDataPosition = this.parcel.dataPosition();
        int i = this.position;
        if (i == this.startPosition) {
            i = this.endPosition;
        }
        return new ParcelFieldBuffer(this.parcel, iDataPosition, i, this.prefix + "  ", firstCache, secondCache,
                thirdCache);
    }

    @Override // parcel.FieldBufferBase
    public final boolean seekToField(int fieldId) {
        while (this.position >= this.endPosition || this.readFieldId != fieldId) {
            if (this.position >= this.endPosition) {
                return this.readFieldId == fieldId;
            }
            // Ids are compared as decimal strings, so 10 sorts before 9. The search stops once the
            // last id read sorts after the wanted one.
            if (String.valueOf(this.readFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.position);
            int i = this.parcel.readInt();
            this.readFieldId = this.parcel.readInt();
            this.position += i;
        }
        return true;
    }

    @Override // parcel.FieldBufferBase
    public final void startField(int fieldId) {
        int i = this.writeFieldId;
        if (i >= 0) {
            // Go back to the previous field's header and store its length
            int fieldStart = this.itemPositions.get(i);
            // For example, if the previous header is at 100 and the parcel is now at 140, 40 is
            // stored.
            int interval = this.parcel.dataPosition();
            this.parcel.setDataPosition(fieldStart);
            this.parcel.writeInt(interval - fieldStart);
            this.parcel.setDataPosition(interval);
        }
        this.writeFieldId = fieldId;
        this.itemPositions.put(fieldId, this.parcel.dataPosition());
        // This is a placeholder length, patched when the next field starts.
        this.parcel.writeInt(0);
        this.parcel.writeInt(fieldId);
    }
}
