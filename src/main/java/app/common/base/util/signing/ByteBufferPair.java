/*
 * Holds two values in public final fields, with no equality, hashing or checks of its own.
 */
package app.common.base.util.signing;

/**
 * 两个值组成的对，如签名块内容及其在文件中的偏移
 */
public final class ByteBufferPair<A, B> {
    public final A first;
    public final B second;

    public ByteBufferPair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
