/*
 * Stores discover articles, grouped by tag, in the local DAO and serves them newest-first by
 * PubTime. Page 0 is read straight from the database. Later pages are counted from the position of
 * a given firstId, so pages stay aligned to it even after newer articles are saved.
 */
package com.talnodex.cloudfarmer.data;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.DiscoverArticle;
import com.talnodex.cloudfarmer.bean.DiscoverArticleDao;

import java.util.Collections;
import java.util.List;

public class DiscoverArticleService {
    private static DiscoverArticleService instance;

    private DiscoverArticleDao discoverArticleDao;

    private DiscoverArticleService() {
        discoverArticleDao = CFApplication.daoSession.getDiscoverArticleDao();
    }

    public static DiscoverArticleService getInstance() {
        if (instance == null) {
            instance = new DiscoverArticleService();
        }

        return instance;
    }

    /**
     * For pageNo > 0 it loads the whole tag, finds the index of firstId and starts at pageNo *
     * pageSize plus that index. Example: 25 articles, firstId at index 3, page 1 of size 10 gives
     * items 13–22; with 20 articles it gives 13–19. If firstId is missing, idIndex equals the list
     * size and the result is empty.
     */
    public List<DiscoverArticle> getDiscoverArticles(long tag, long firstId, int pageNo, int pageSize) {
        if (pageNo == 0) {
            return discoverArticleDao.queryBuilder()
                    .where(DiscoverArticleDao.Properties.Tag.eq(tag)).orderDesc(DiscoverArticleDao.Properties.PubTime)
                    .offset((pageNo) * pageSize).limit(pageSize).list();
        } else {
            List<DiscoverArticle> tmp = discoverArticleDao.queryBuilder()
                    .where(DiscoverArticleDao.Properties.Tag.eq(tag)).orderDesc(DiscoverArticleDao.Properties.PubTime).list();
            if (tmp != null && tmp.size() != 0) {
                int idIndex = 0;
                for (DiscoverArticle article : tmp) {
                    if (article.getId() == firstId) {
                        break;
                    }
                    idIndex++;
                }

                int startIndex = pageNo * pageSize + idIndex;
                if (tmp.size() < startIndex) {
                    return Collections.emptyList();
                } else if (tmp.size() >= startIndex && tmp.size() < startIndex + pageSize) {
                    return tmp.subList(startIndex, tmp.size());
                } else {
                    return tmp.subList(startIndex, startIndex + pageSize);
                }
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * The ordering does not change the count.
     */
    public long getDiscoverArticleCount(int tag) {
        return discoverArticleDao.queryBuilder()
                .where(DiscoverArticleDao.Properties.Tag.eq(tag)).orderDesc(DiscoverArticleDao.Properties.PubTime).count();
    }

    /**
     * Inserts a new article or replaces one with the same key, and returns the row ID.
     */
    public long saveOrUpdateDiscoverArticles(DiscoverArticle discoverArticle) {
        return discoverArticleDao.insertOrReplace(discoverArticle);
    }

    /**
     * Deletes one row at a time. An exception is printed and swallowed, which can leave part of
     * the tag deleted.
     */
    public void cleanAllDiscoverArticles(int tag) {
        try {
            final List<DiscoverArticle> discoverArticles = discoverArticleDao.queryBuilder()
                    .where(DiscoverArticleDao.Properties.Tag.eq(tag)).list();
            for (DiscoverArticle article: discoverArticles) {
                discoverArticleDao.delete(article);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
