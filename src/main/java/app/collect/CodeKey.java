/*
 * Value key made of a KeyModel and an Integer code, both copied from a builder. Two keys are equal
 * when both parts are equal, with either part allowed to be null.
 */
package app.collect;

import androidx.annotation.Nullable;

import java.util.Arrays;

import com.google.common.base.Objects;
import vision.CodeKeyBuilder;

public final class CodeKey {
   public final KeyModel key;
   public final Integer code;

   public CodeKey(CodeKeyBuilder builder) {
      this.key = (KeyModel)builder.key;
      this.code = (Integer)builder.code;
   }

   @Override
   public final int hashCode() {
      // The two trailing null slots each fold in as zero but still shift the result, so the hash
      // stays the same for equal key and code and matches equals.
      return Arrays.hashCode(new Object[]{this.key, this.code, null, null});
   }

   @Override
   public final boolean equals(@Nullable Object object) {
      if (object == this) {
         return true;
      } else if (!(object instanceof CodeKey)) {
         return false;
      } else {
         CodeKey other = (CodeKey)object;
         // The two null comparisons are always true, so equality depends only on key and code.
         return Objects.equal(this.key, other.key) && Objects.equal(this.code, other.code) && Objects.equal(null, null) && Objects.equal(null, null);
      }
   }
}
