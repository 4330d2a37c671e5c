/*
 * A face found in a photo: its index in the photo, the person it belongs to, and an optional
 * rectangle. equals compares the index and the person name. matches also requires the rectangles
 * to be equal.
 */
package album.model;

import java.util.Arrays;

public class PersonFace extends Condition2 {
    public int index; //index of face in the photo
    public PersonFolder person;
    public int[] rect;

    public PersonFace(String personName) {
        PersonFolder person = new PersonFolder();
        person.name = personName;
        this.person = person;
    }

    public PersonFace() {
    }

    public PersonFace(int index, PersonFolder folder, long rect) {
        this.index = index;
        this.person = folder;

        // A packed value of 0 leaves rect null.
        if (rect != 0) {
            //four 16-bit values packed into the long
            this.rect = new int[]{
                    (int) (rect >> 48),
                    (int) ((rect & 0xFFFF00000000L) >> 32),
                    (int) ((rect & 0xFFFF0000L) >> 16),
                    (int) (rect & 0xFFFF)
            };
        }
    }

    /**
     * The rect array is copied, but the PersonFolder is shared with the source.
     */
    public PersonFace(PersonFace copy) {
        index = copy.index;
        person = copy.person;
        if (copy.rect != null) {
            rect = new int[copy.rect.length];
            for (int i = 0; i < copy.rect.length; i++) {
                rect[i] = copy.rect[i];
            }
        }
    }

    @Override
    public boolean matches(Condition2 condition) {
        if (!equals(condition)) {
            return false;
        }

        PersonFace other = (PersonFace) condition;
        // Arrays.equals treats two null rects as equal.
        return Arrays.equals(this.rect, other.rect);
    }

    @Override
    public boolean equals(Object o1) {
        if (this == o1) return true;
        if (o1 == null || PersonFace.class != o1.getClass()) return false;

        PersonFace that = (PersonFace) o1;
        if (this.index != that.index) {
            return false;
        }

        // Two faces with the same index and no person are equal.
        if (person == null && that.person == null) {
            return true;
        }

        if (person == null || that.person == null) {
            return false;
        }

        // The person name must not be null here.
        return person.name.equals(that.person.name);
    }
}
