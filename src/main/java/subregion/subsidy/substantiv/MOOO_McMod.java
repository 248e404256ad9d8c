package subregion.subsidy.substantiv;

/**
 * One mod of the catalogue: its image is an assets path, its file a name inside the assets folder that
 * s7nEa7kErs copies from.
 */
public class MOOO_McMod
{

    private final String moooName, moooDesc, moooImage, moooFile;

    public MOOO_McMod(String moooName, String moooDesc, String moooImage, String moooFile)
    {
        this.moooName = moooName;
        this.moooDesc = moooDesc;
        this.moooImage = moooImage;
        this.moooFile = moooFile;
    }

    public String getMoooName()
    {
        return moooName;
    }

    public String getMoooDesc()
    {
        return moooDesc;
    }

    public String getMoooImage()
    {
        return moooImage;
    }

    public String getMoooFile()
    {
        return moooFile;
    }
}
