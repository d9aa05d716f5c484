package com.quaderel.irregular_verbs.models;

/**
 * One past-tense or participle form of a verb.
 */
public class VerbFormInfo
{
    public String Name;
    public String Transcription;
    public String FileName;
}
