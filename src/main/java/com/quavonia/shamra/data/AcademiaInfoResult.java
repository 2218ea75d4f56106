/*
 * Wraps an AcademiaInfo result together with a contributor list, a src string and a long size. The
 * constructor sets all four, setters can replace them, and the class adds no logic of its own.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class AcademiaInfoResult
{
    private String src;
    private AcademiaInfo result;
    private List<Contributer> contributers;
    private long size;

    public AcademiaInfoResult(String src, AcademiaInfo result, List<Contributer> contributers,long size)
    {
        this.src = src;
        this.result = result;
        this.contributers = contributers;
        this.size = size;
    }

    public List<Contributer> getContributers()
    {
        return contributers;
    }

    public AcademiaInfo getResult()
    {
        return result;
    }

    public long getSize()
    {
        return size;
    }

    public String getSrc()
    {
        return src;
    }

    public void setContributers(List<Contributer> contributers)
    {
        this.contributers = contributers;
    }

    public void setResult(AcademiaInfo result)
    {
        this.result = result;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setSrc(String src)
    {
        this.src = src;
    }
}
