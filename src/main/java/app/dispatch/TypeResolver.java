/*
 * resolve maps a TypeKey to a Node of the key's type; every Node is itself a resolver.
 */
package app.dispatch;

public interface TypeResolver {
    <E extends Node> E resolve(TypeKey<E> key);

    interface Node extends TypeResolver {
    }

    interface TypeKey<E extends Node> {
    }
}
