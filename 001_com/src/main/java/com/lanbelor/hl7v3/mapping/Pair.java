package com.lanbelor.hl7v3.mapping;

/**
 * Two values kept together, e.g. an XPath and the value to write there.
 */
public class Pair<A, B>
{
    private final A object1;
    private final B object2;

    public Pair (A object1, B object2)
    {
        this.object1 = object1;
        this.object2 = object2;
    }

    public A getObject1 ()
    {
        return object1;
    }

    public B getObject2 ()
    {
        return object2;
    }
}
