package cn.calsaza.nativeui.server.service;

/**
 * The site's house module endpoints.
 */
public interface HouseHomeService {
}
