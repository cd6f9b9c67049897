// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox;

/** Only a type here: the stand-in has no transactions. */
public class Transaction {
    Transaction() {
    }
}
