CREATE TABLE IF NOT EXISTS audit_events (
    event_id BIGINT NOT NULL,
    tstamp_utc TIMESTAMP NOT NULL,
    type VARCHAR(64) NOT NULL,
    status VARCHAR(64),
    message TEXT
);
