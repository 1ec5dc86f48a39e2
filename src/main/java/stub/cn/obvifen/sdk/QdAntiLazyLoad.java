package stub.cn.qdazzle.sdk;

/**
 * Empty marker class. The stub types reference it so that it is loaded together with them.
 */
public class QdAntiLazyLoad {
}
