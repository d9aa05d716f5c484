package com.quaderel.irregular_verbs.models;

/**
 * The verbs read from the verb data.
 */
public class VerbArrayInfo
{
    public VerbInfo[] VerbArray;
}
