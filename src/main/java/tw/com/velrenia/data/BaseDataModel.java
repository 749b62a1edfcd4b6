package tw.com.velrenia.data;

/**
 * Base class of the plain data objects; their public fields are what is serialized.
 */
public class BaseDataModel
{
}
