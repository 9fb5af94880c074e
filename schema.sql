-- Tables that ExtractGenerate.readDb reads, in database scinet3.
CREATE TABLE webpage (
  id INT PRIMARY KEY,
  title TEXT,
  url VARCHAR(512),
  processed_content MEDIUMTEXT,
  processed_keywords TEXT, -- JSON array of strings
  category VARCHAR(255),
  contentLanguage VARCHAR(64),
  authorName VARCHAR(255),
  region VARCHAR(255),
  plainTextContent MEDIUMTEXT,
  publishDate DATETIME NULL
);

CREATE TABLE twresult1 (
  url VARCHAR(512),
  plainTextContent TEXT
);
